/*
 * Pairs a query string with a Recipient; both fields start null and are set independently.
 */
package com.evtania.app.vm;

public class RecipientResolve {
    private Recipient recipient;
    private String query;

    public Recipient getRecipient() {
        return recipient;
    }

    public String getQuery() {
        return query;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
