/*
 * Writes the declaration text for a service attempt that did not end in service. buildAttempt
 * starts from the formatted attempt result and picks one append method by matching keywords in the
 * raw attempt result. It then runs DeclarationUtils.sentenceIt over the text, adds the door tag
 * location after that step and tidies the result. The append methods pull formatted values from
 * DeclarationItem and, for contact wording, from ContactBuilder, all writing into one
 * StringBuilder passed between them.
 */
package com.dalvemex.declaration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

class AttemptBuilder
{
	/**
	 * Single shared instance; the class keeps no per-call state, since all work happens in the
	 * StringBuilder passed between methods.
	 */
	private static final AttemptBuilder instance = new AttemptBuilder();

	private static final String ellipsis = "...";

	private AttemptBuilder()
	{
	}

	public static AttemptBuilder getInstance()
	{
		return instance;
	}

	public String buildAttempt(DeclarationData data)
	{
		String attemptResult = DeclarationItem.ATTEMPT_RESULT.getValue(data);
		String attemptResultFormatted = DeclarationItem.ATTEMPT_RESULT.getFormattedValue(data);

		StringBuilder declaration = new StringBuilder(attemptResultFormatted);

		// The checks run in this order and stop at the first hit, so a result containing both
		// "person" and "phone" is written as a per-person attempt. Anything matching none of the
		// four words is treated as no answer.
		if (StringUtils.containsIgnoreCase(attemptResult, "person"))
		{
			appendPerPerson(declaration, data);
		}
		else if (StringUtils.containsIgnoreCase(attemptResult, "access"))
		{
			appendNoAccess(declaration, data);
		}
		else if (StringUtils.containsIgnoreCase(attemptResult, "vacant"))
		{
			appendVacant(declaration, data);
		}
		else if (StringUtils.containsIgnoreCase(attemptResult, "phone"))
		{
			appendPhoneCall(declaration, data);
		}
		else
		{
			appendNoAnswer(declaration, data);
		}

		DeclarationUtils.sentenceIt(declaration);

		// Appended after sentenceIt, so the door tag text is left out of that step.
		appendDoorTag(declaration, data);

		return DeclarationUtils.tidy(declaration.toString());
	}

	private void appendDoorTag(StringBuilder declaration, DeclarationData data)
	{
		String text = DeclarationItem.DOOR_TAG_LOCATION.getFormattedValue(data);
		if (StringUtils.isNotEmpty(text))
		{
			declaration.append(text);
		}
	}

	private void appendVacant(StringBuilder declaration, DeclarationData data)
	{
		String vacancyIndicators = DeclarationItem.VACANCY_INDICATORS.getFormattedValue(data);
		DeclarationUtils.appendWithDelimiter(declaration, vacancyIndicators, ": ");
	}

	private void appendAddressObservations(StringBuilder declaration, DeclarationData data)
	{
		// Each address trait's formatted value is trimmed and empty ones are skipped, so only
		// answered observations reach buildList, which joins them with ", " and " and ".
		List<DeclarationItem> items = DeclarationItem.getItemsForType(DeclarationItemType.ADDRESS_TRAIT);
		List<String> parts = new ArrayList<String>();
		for (DeclarationItem item : items)
		{
			String value = item.getFormattedValue(data).trim();
			if (StringUtils.isNotEmpty(value))
			{
				parts.add(value);
			}
		}

		String result = DeclarationUtils.buildList(parts, ", ", " and ", false);

		// Only append to existing text.
		if (declaration.length() > 0 && result.length() > 0)
		{
			declaration.append(", ");
			declaration.append(result);
		}
	}

	private void appendNoAnswer(StringBuilder declaration, DeclarationData data)
	{
		appendAddressObservations(declaration, data);
	}

	private void appendNoAccess(StringBuilder declaration, DeclarationData data)
	{
		DeclarationUtils.appendWithSpace(declaration, DeclarationItem.NO_ACCESS_DETAILS.getFormattedValue(data));
		appendAddressObservations(declaration, data);
		DeclarationUtils.appendWithDelimiter(declaration, DeclarationItem.NO_ACCESS_MEASURES.getFormattedValue(data),
			"; ");
	}

	/**
	 * Writes the contact name, then one of four endings. With both contact phrase and details: ",
	 * phrase; details". With only the phrase: ", phrase...". With only details: pronoun, then
	 * details with the first ";" removed. With neither: pronoun, then " ...". Details equal to
	 * "other" in any letter case become "..." instead of "; other", and an unknown name is added
	 * after details only when details exist.
	 */
	private void appendPerPerson(StringBuilder declaration, DeclarationData data)
	{
		declaration.append(" ").append(DeclarationItem.CONTACT_NAME.getFormattedValue(data));

		String contactPhrase = ContactBuilder.getInstance().buildContactPhrase(data);
		String details = DeclarationItem.ATTEMPT_CONTACT_PROVIDED_DETAILS.getFormattedValue(data);
		String unknownName = DeclarationItem.UNKNOWN_NAME.getFormattedValue(data);

		if (StringUtils.isNotEmpty(details))
		{
			if (details.matches("(?i)other"))
			{
				details = ellipsis;
			}
			else
			{
				details = "; " + details;
			}
			if (StringUtils.isNotEmpty(unknownName))
			{
				details += " " + unknownName;
			}
		}

		if (StringUtils.isNotEmpty(contactPhrase) && StringUtils.isNotEmpty(details))
		{
			declaration.append(", ");
			declaration.append(contactPhrase);
			declaration.append(details);
		}
		else
		{
			if (StringUtils.isNotEmpty(contactPhrase) && StringUtils.isEmpty(details))
			{
				declaration.append(", ");
				declaration.append(contactPhrase);
				declaration.append(ellipsis);
			}
			else
			{
				if (StringUtils.isEmpty(contactPhrase) && StringUtils.isNotEmpty(details))
				{
					declaration.append(DeclarationUtils.getGenderNeutralPronoun());
					if (details.startsWith(";"))
					{
						// replaceFirst drops the semicolon but keeps the following space, so ";
						// refused" becomes " refused" right after the pronoun.
						details = details.replaceFirst(";", "");
					}
					declaration.append(details);
				}
				else
				{
					declaration.append(DeclarationUtils.getGenderNeutralPronoun()).append(" ").append(ellipsis);
				}
			}
		}
	}

	private void appendPhoneCall(StringBuilder declaration, DeclarationData data)
	{
		DeclarationUtils.appendWithSpace(declaration, DeclarationItem.PHONE_NUMBER.getFormattedValue(data));

		String contactName = DeclarationItem.CONTACT_NAME.getFormattedValue(data);
		if (StringUtils.isNotEmpty(contactName))
		{
			declaration.append(" by speaking with ");
			declaration.append(contactName);
			declaration.append(", ");
			declaration.append(ContactBuilder.getInstance().buildContactPhrase(data));
		}

		DeclarationUtils.appendWithDelimiter(declaration, DeclarationItem.CALL_DETAILS.getFormattedValue(data), "; ");
	}

}
