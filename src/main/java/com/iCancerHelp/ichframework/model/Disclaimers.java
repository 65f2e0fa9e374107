/*
 * Holds up to four disclaimers, each an id and a text. DisclaimerFragment shows the text as HTML
 * and sends the id when one is accepted. Being Serializable lets it travel in a Bundle or Intent.
 */
package com.iCancerHelp.ichframework.model;

import java.io.Serializable;

/** The disclaimers the user has still to accept; an accepted one is null. */
public class Disclaimers implements Serializable {
    public static class Disclaimer implements Serializable {
        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }

    private Disclaimer ageDisclaimer;
    private Disclaimer termsOfServiceeDisclaimer;
    private Disclaimer hipaaDisclaimer;
    /**
     * DisclaimerFragment does not read this one; it queues only the other three.
     */
    private Disclaimer exitDisclaimer;

    public Disclaimer getAgeDisclaimer() {
        return ageDisclaimer;
    }

    public Disclaimer getTermsOfServiceeDisclaimer() {
        return termsOfServiceeDisclaimer;
    }

    public Disclaimer getHipaaDisclaimer() {
        return hipaaDisclaimer;
    }

    public Disclaimer getExitDisclaimer() {
        return exitDisclaimer;
    }
}
