/*
 * A data holder for a provider verification result. It has three boolean flags (provider found,
 * provider terms, moved patient) with getters only, plus a UserModel output that can be read and
 * set.
 */
package com.selbevan.PatientApp.ui.verification.model;

import com.iCancerHelp.ichframework.model.UserModel;

public class ProviderVerificationResponseModel {


    private boolean providerFound;
    private boolean providerTOS;
    private boolean movedPatient;

    public boolean isProviderFound() {
        return providerFound;
    }

    public boolean isProviderTOS() {
        return providerTOS;
    }

    public boolean isMovedPatient() {
        return movedPatient;
    }

    private UserModel output;

    public UserModel getOutput() {
        return output;
    }

    public void setOutput(UserModel output) {
        this.output = output;
    }
}
