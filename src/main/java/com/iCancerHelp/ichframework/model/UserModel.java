/*
 * The signed-in user's profile and flags as UserPreference stores them in JSON: identity, session
 * token, branding, unit preference, password state, which disclaimers to show, update info and
 * modules. Modules come as a list and, separately, as a map set through setModulesHashMap;
 * isModuleEnabled consults only the map.
 */
package com.iCancerHelp.ichframework.model;

import java.util.HashMap;
import java.util.List;

public class UserModel {
    private String username;
    private String password;
    private String firstName;
    /**
     * Both sex and gender are kept: getSex reads one field and setGender writes the other.
     */
    private String sex;
    private String gender;
    /**
     * UserPreference.getSessionToken reads this from the stored copy, so a new token persists only
     * after the model is saved again.
     */
    private String sessionToken;
    private String brandUrl;
    private String brandLink;
    private String unitPreference;
    private boolean passwordExpired;
    private boolean requirePasswordChange;
    private boolean showProviderConfirmation;
    private boolean recordCall;
    /**
     * The show flags are read-only here and take their values from the stored data.
     */
    private boolean showAgeDisclaimer;
    private boolean showTermsOfServiceDisclaimer;
    private boolean showHipaaDisclaimer;
    private boolean showExitDisclaimer;
    private AppInfo appInfo;
    private Disclaimers disclaimers;
    private UBCPrescriber ubcPrescriber;
    private List<Modules> modules;
    /**
     * Not built from modules here; it stays null until setModulesHashMap is called or stored data
     * fills it.
     */
    private HashMap<String, Modules> modulesHashMap;

    public String getUsername() {
        return username;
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

    public String getSex() {
        return sex;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public void setBrandLink(String brandLink) {
        this.brandLink = brandLink;
    }

    public String getUnitPreference() {
        return unitPreference;
    }

    public boolean getPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public boolean isRequirePasswordChange() {
        return requirePasswordChange;
    }

    public void setRequirePasswordChange(boolean requirePasswordChange) {
        this.requirePasswordChange = requirePasswordChange;
    }

    public boolean getShowProviderConfirmation() {
        return showProviderConfirmation;
    }

    public void setShowProviderConfirmation(boolean showProviderConfirmation) {
        this.showProviderConfirmation = showProviderConfirmation;
    }

    public boolean getRecordCall() {
        return recordCall;
    }

    public void setRecordCall(boolean recordCall) {
        this.recordCall = recordCall;
    }

    public boolean isShowAgeDisclaimer() {
        return showAgeDisclaimer;
    }

    public boolean isShowTermsOfServiceDisclaimer() {
        return showTermsOfServiceDisclaimer;
    }

    public boolean isShowHipaaDisclaimer() {
        return showHipaaDisclaimer;
    }

    public boolean isShowExitDisclaimer() {
        return showExitDisclaimer;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }

    public UBCPrescriber getUbcPrescriber() {
        return ubcPrescriber;
    }

    public List<Modules> getModules() {
        return modules;
    }

    public HashMap<String, Modules> getModulesHashMap() {
        return modulesHashMap;
    }

    public void setModulesHashMap(HashMap<String, Modules> modulesHashMap) {
        this.modulesHashMap = modulesHashMap;
    }

    public boolean isModuleEnabled(String key) {
        // Presence of the key is enough, so a key mapped to null still counts as enabled; a null
        // map means every module is off.
        return modulesHashMap != null && modulesHashMap.containsKey(key);
    }
}
