// Stand-in for the Kiip rewards service's Poptart (me.kiip.sdk): an ad service, not rebuilt here.
package me.kiip.sdk;

/**
 * A reward offer.
 */
public class Poptart {
    final String transactionId;
    final int amount;
    final String name;

    public Poptart(String transactionId, int amount, String name) {
        this.transactionId = transactionId;
        this.amount = amount;
        this.name = name;
    }
}
