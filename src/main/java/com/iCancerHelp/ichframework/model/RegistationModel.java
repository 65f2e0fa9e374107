/*
 * Mutable, Serializable holder for a new account's username, password, names, gender, activation
 * method and affiliation code, filled through setters.
 */
package com.iCancerHelp.ichframework.model;

import java.io.Serializable;

public class RegistationModel implements Serializable {
    /**
     * The fields take values as given with no checks; Utils has validators for email, phone and
     * password.
     */
    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String gender;
    private String activationMethod;
    private String affiliationCode;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setActivationMethod(String activationMethod) {
        this.activationMethod = activationMethod;
    }

    public String getAffiliationCode() {
        return affiliationCode;
    }

    public void setAffiliationCode(String affiliationCode) {
        this.affiliationCode = affiliationCode;
    }
}
