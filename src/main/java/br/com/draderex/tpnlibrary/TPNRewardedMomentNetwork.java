/*
 * Contract for a network that can save a rewarded moment by id.
 */
package br.com.draderex.tpnlibrary;

public interface TPNRewardedMomentNetwork {
    void saveMoment(String momentId);
}
