/*
 * appendContactPhrase writes three sections into one StringBuilder in a fixed order: relationship,
 * confirmation, then physical description. buildContactPhrase runs it on a fresh buffer and trims
 * the result. The confirmation and description steps record the buffer length before writing and
 * afterwards insert a ", " separator at that point. A section therefore only gets a separator when
 * something came before it.
 */
package com.dalvemex.declaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Constructs the description of contact person for an attempt to serve.
 */

class ContactBuilder
{
	private static final ContactBuilder instance = new ContactBuilder();

	private ContactBuilder()
	{
	}

	public static ContactBuilder getInstance()
	{
		return instance;
	}

	/**
	 * Same as appendContactPhrase; both write into the caller's buffer without trimming.
	 */
	public void appendContactText(StringBuilder buffer, DeclarationData data)
	{
		appendContactPhrase(buffer, data);
	}

	public String buildContactPhrase(DeclarationData data)
	{
		StringBuilder sb = new StringBuilder();

		appendContactPhrase(sb, data);

		return sb.toString().trim();
	}

	public void appendContactPhrase(StringBuilder buffer, DeclarationData data)
	{
		appendPersonRelationship(buffer, data);
		appendConfirmation(buffer, data);
		appendDescription(buffer, data);
	}

	private void appendPersonRelationship(StringBuilder buffer, DeclarationData data)
	{
		String contactTitle = DeclarationItem.CONTACT_TITLE.getFormattedValue(data);
		String contactServeeRelationship = DeclarationItem.CONTACT_RELATIONSHIP_TO_SERVEE.getFormattedValue(data);
		String contactAddressRelationship = DeclarationItem.CONTACT_RELATIONSHIP_TO_ADDRESS.getFormattedValue(data);

		DeclarationUtils.appendList(buffer,
			Arrays.asList(contactTitle, contactServeeRelationship, contactAddressRelationship), ", ", ", ", false);
	}

	/**
	 * Action and reason are only added when a confirmation of service exists. When this step wrote
	 * text after earlier text, ", " is inserted at the old end, with the comma skipped if the
	 * earlier text already ends in one. Example: a buffer holding "manager" (length 7) gets
	 * "confirmed" appended; ',' goes in at 7 and ' ' at 8, giving "manager, confirmed".
	 */
	private void appendConfirmation(StringBuilder buffer, DeclarationData data)
	{
		int initialSize = buffer.length();

		String confirmationOfService = DeclarationItem.CONTACT_CONFIRMATION_OF_SERVICE.getFormattedValue(data);
		String confirmationOfIdentity = DeclarationItem.CONTACT_CONFIRMATION_OF_IDENTITY.getFormattedValue(data);

		StringBuilder confirmation = new StringBuilder(confirmationOfService);
		if (StringUtils.isNotEmpty(confirmationOfService))
		{
			DeclarationUtils
				.appendWithSpace(confirmation,
					DeclarationItem.CONTACT_CONFIRMATION_OF_SERVICE_ACTION.getFormattedValue(data));
			DeclarationUtils
				.appendWithSpace(confirmation,
					DeclarationItem.CONTACT_CONFIRMATION_OF_SERVICE_REASON.getFormattedValue(data));
		}

		DeclarationUtils.appendList(buffer, Arrays.asList(confirmation.toString(), confirmationOfIdentity), ", ", ", ",
			false);

		if (buffer.length() > initialSize && initialSize > 0)
		{
			char c = buffer.charAt(initialSize - 1);
			if (c != ',')
			{
				buffer.insert(initialSize++, ',');
			}
			buffer.insert(initialSize++, ' ');
		}
	}

	/**
	 * After the separator, initialSize points past it, so the article from
	 * DeclarationUtils.article is inserted at the start of the description itself; with an empty
	 * buffer it goes at position 0.
	 */
	private void appendDescription(StringBuilder buffer, DeclarationData data)
	{
		int initialSize = buffer.length();

		appendAttributes(buffer, data);
		appendTraits(buffer, data);
		appendFeatures(buffer, data);

		if (buffer.length() > initialSize)
		{
			if (initialSize > 0)
			{
				char c = buffer.charAt(initialSize - 1);
				if (c != ',')
				{
					buffer.insert(initialSize++, ',');
				}
				buffer.insert(initialSize++, ' ');
			}

			String value = buffer.substring(initialSize).trim();
			String article = DeclarationUtils.article(value);
			if (StringUtils.isNotEmpty(article))
			{
				buffer.insert(initialSize, article);
			}
		}
	}

	private void appendAttributes(StringBuilder buffer, DeclarationData data)
	{
		appendDeclarationItemList(buffer, data, DeclarationItemType.PERSONAL_ATTRIBUTE, " ", " ", " ");
		// Searches the whole buffer, including relationship and confirmation text written earlier,
		// so "unknown gender" anywhere suppresses the pronoun.
		if (buffer.indexOf("unknown gender") == -1)
		{
			DeclarationUtils.appendWithSpace(buffer, DeclarationUtils.getGenderNeutralPronoun());
		}
	}

	private void appendTraits(StringBuilder buffer, DeclarationData data)
	{
		// " approx. " is written only when at least one trait has a value, since appendList checks
		// the list first.
		appendDeclarationItemList(buffer, data, DeclarationItemType.PERSONAL_TRAIT, " approx. ", ", ", " and ");
	}

	private void appendFeatures(StringBuilder buffer, DeclarationData data)
	{
		DeclarationUtils.appendWithSpace(buffer, DeclarationItem.CONTACT_FEATURES.getFormattedValue(data));
	}

	private void appendDeclarationItemList(StringBuilder buffer, DeclarationData data, DeclarationItemType itemType,
		String observedText, String delimeter, String lastItemDelimeter)
	{
		List<DeclarationItem> items = DeclarationItem.getItemsForType(itemType);
		List<String> parts = new ArrayList<String>();
		for (DeclarationItem item : items)
		{
			String value = item.getFormattedValue(data).trim();
			if (StringUtils.isNotEmpty(value))
			{
				parts.add(value);
			}
		}

		appendList(buffer, parts, observedText, delimeter, lastItemDelimeter, false);
	}

	private void appendList(StringBuilder buffer, Collection<String> words, String observedText, String delimeter,
		String lastItemDelimeter, boolean doCapitalize)
	{
		if (!words.isEmpty() && observedText != null)
		{
			buffer.append(observedText);
		}
		DeclarationUtils.appendList(buffer, words, delimeter, lastItemDelimeter, doCapitalize);
	}
}
