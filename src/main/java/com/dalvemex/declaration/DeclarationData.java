/*
 * Read-only source of the raw answers a declaration is built from. DeclarationBuilder reads the
 * service attempt type, served result and contact name directly through it. The other getters are
 * grouped by the part of the declaration they feed: contact person, phone call, no access and
 * address conditions.
 */
package com.dalvemex.declaration;

import java.util.List;

public interface DeclarationData
{
	String getServiceAttemptType();

	String getServedResult();

	String getAddressType();

	String getAttemptResult();

	String getAttemptContactProvidedDetails();

	/*
	 * Contact person details
	 */

	String getContactName();

	String getContactTitle();

	/**
	 * A Boolean wrapper rather than boolean, so an implementation may return null as well as true
	 * or false.
	 */
	Boolean getContactConfirmationOfService();

	String getContactAge();

	String getContactRace();

	String getContactHeight();

	String getContactWeight();

	String getContactHair();

	String getContactGender();

	String getContactConfirmationOfIdentity();

	String getContactRelationshipToServee();

	String getContactRelationshipToAddress();

	String getContactConfirmationOfServiceAction();

	String getContactConfirmationOfServiceReason();

	List<String> getContactFeatures();

	/*
	 * Phone call details
	 */

	String getPhoneNumber();

	String getCallDetails();

	/*
	 * No access details
	 */

	String getNoAccessDetails();

	List<String> getNoAccessMeasures();

	List<String> getVacancyIndicators();

	String getUnknownName();

	String getDoorTagLocation();

	/*
	 * Address conditions
	 */

	String getMotion();

	String getLight();

	String getSound();

}
