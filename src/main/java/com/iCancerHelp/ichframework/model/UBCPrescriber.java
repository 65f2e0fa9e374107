/*
 * First and last name of a prescriber, readable only; UserModel holds one.
 */
package com.iCancerHelp.ichframework.model;

public class UBCPrescriber {
    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
