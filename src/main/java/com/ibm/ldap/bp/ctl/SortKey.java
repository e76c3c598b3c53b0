/*
 * Holds one sort key (attribute, direction, optional matching rule) that SortedResultsControl
 * turns into a BER sequence in its encoded value.
 */
package com.ibm.ldap.bp.ctl;

public class SortKey 
{
	private String attributeID;
	private boolean isAscending;
	private String matchingRuleID;

	public SortKey(String attributeID)
	{
		// Defaults to ascending with no matching rule, so the encoder writes only the attribute
		// name for this key.
		this(attributeID, true, null);
	}
	
	public SortKey(String attributeID, boolean isAscending, String matchingRuleID)
	{
		this.attributeID = attributeID;
		this.isAscending = isAscending;
		this.matchingRuleID = matchingRuleID;
	}
	 
	public String getAttribute()
	{
		return attributeID;
	}
	 
	public boolean isAscending()
	{
		return isAscending;
	}

	public String getMatchingRule()
	{
		return matchingRuleID;
	}
}
