/*
 * Turns DeclarationData into a DeclarationResult. It maps the service attempt label to a
 * ServiceAttemptType, sends served attempts to ServedBuilder and attempted, call and bad-address
 * attempts to AttemptBuilder, and pairs the tidied text with the contact name.
 */
package com.dalvemex.declaration;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeclarationBuilder
{
	private static final Log logger = LogFactory.getLog(DeclarationBuilder.class);

	private DeclarationBuilder()
	{
	}

	public static DeclarationResult buildDeclaration(DeclarationData data)
	{
		ServiceAttemptType type = ServiceAttemptType.typeForLabel(data.getServiceAttemptType());

		if (type == null)
		{
			logger.error("Bad service type");
			throw new IllegalArgumentException("bad service attempt type");
		}

		String declaration;
		switch (type)
		{
		case SERVED:
			// A served result containing "post" skips text building entirely and returns the label
			// "POST" with empty text, without tidy.
			if (StringUtils.containsIgnoreCase(data.getServedResult(), "post"))
			{
				return new DeclarationResult("POST", "");
			}

			declaration = ServedBuilder.getInstance().buildServed(data);
			break;
		case ATTEMPTED:
		case CALL:
		case BAD_ADDRESS:
			declaration = AttemptBuilder.getInstance().buildAttempt(data);
			break;
		default:
			declaration = "";
		}

		return new DeclarationResult(data.getContactName(), DeclarationUtils.tidy(declaration));
	}
}
