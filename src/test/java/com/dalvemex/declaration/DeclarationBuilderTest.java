/*
 * Builds a DeclarationDataBean for a service attempt type and checks the text
 * DeclarationBuilder.buildDeclaration returns. data() sets only the type label. Several tests keep
 * changing the same bean and rebuild it, to show how each added field changes the text.
 */
package com.dalvemex.declaration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The declaration texts DeclarationBuilder writes per service attempt type.
 */
public class DeclarationBuilderTest {

	private static DeclarationDataBean data(ServiceAttemptType type) {
		DeclarationDataBean data = new DeclarationDataBean();
		// The builder receives the type as its label string, not as the enum.
		data.setServiceAttemptType(type.getLabel());
		return data;
	}

	private static String text(DeclarationData data) {
		return DeclarationBuilder.buildDeclaration(data).getDeclarationText();
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownTypeLabelThrows() {
		DeclarationDataBean data = new DeclarationDataBean();
		// "mailed" is not the label of any type, and the test expects buildDeclaration to throw
		// IllegalArgumentException.
		data.setServiceAttemptType("mailed");
		DeclarationBuilder.buildDeclaration(data);
	}

	@Test
	public void postedServiceHasNoText() {
		DeclarationDataBean data = data(ServiceAttemptType.SERVED);
		data.setServedResult("Posted");
		data.setContactName("John Smith");
		DeclarationResult result = DeclarationBuilder.buildDeclaration(data);
		// A "Posted" result turns the contact name into "POST" and gives empty text.
		assertEquals("POST", result.getContactName());
		assertEquals("", result.getDeclarationText());
	}

	@Test
	public void servedDescribesTheContact() {
		DeclarationDataBean data = data(ServiceAttemptType.SERVED);
		data.setServedResult("Personal");
		data.setContactName("John Smith");
		data.setContactConfirmationOfService(Boolean.TRUE);
		data.setContactGender("Male");
		assertEquals("Who accepted service, a male.", text(data));
		// Only "Other" itself stands for an unknown relation, not a word that holds it.
		data.setContactRelationshipToServee("Mother");
		// The relation is upper-cased and placed before "who accepted service".
		assertEquals("MOTHER, who accepted service, a male.", text(data));
	}

	@Test
	public void attemptResults() {
		DeclarationDataBean data = data(ServiceAttemptType.ATTEMPTED);
		data.setAttemptResult("No answer");
		data.setLight("Lights on");
		data.setSound("TV on");
		// The sound and light values are lower-cased and joined as "tv on and lights on".
		assertEquals("No answer, tv on and lights on.", text(data));
		data.setAttemptResult("No access");
		data.setNoAccessDetails("Gate locked");
		data.setNoAccessMeasures(java.util.Arrays.asList("Buzzed intercom"));
		// No-access details go in parentheses, and the measures follow a semicolon, all
		// lower-cased.
		assertEquals("No access to subject's door (gate locked), tv on and lights on; buzzed intercom.", text(data));
		data.setAttemptResult("Spoke with a person");
		data.setContactName("Mary Smith");
		data.setAttemptContactProvidedDetails("Other");
		// "other" details become an ellipsis
		assertEquals("Spoke with a person MARY SMITH, a contact...", text(data));
		data.setAttemptContactProvidedDetails(null);
		data.setContactName(null);
		// With no name, both the name and its space are left out.
		assertEquals("Spoke with a person, a contact...", text(data));
	}

	@Test
	public void badAddressVacant() {
		DeclarationDataBean data = data(ServiceAttemptType.BAD_ADDRESS);
		data.setAttemptResult("Vacant property");
		data.setVacancyIndicators(java.util.Arrays.asList("Utilities off", "Mail piled up"));
		// The indicators are lower-cased and joined with ", " after a colon.
		assertEquals("Vacant property: utilities off, mail piled up.", text(data));
	}

	@Test
	public void callWithoutContactName() {
		DeclarationDataBean data = data(ServiceAttemptType.CALL);
		data.setAttemptResult("Phone call made");
		data.setPhoneNumber("217-555-0141");
		data.setCallDetails("Left a voicemail");
		// The phone number follows "to", and the call details follow a semicolon in lower case.
		assertEquals("Phone call made to 217-555-0141; left a voicemail.", text(data));
	}
}
