package com.prisario.privacy;

/**
 * Supplies the policy configuration and is told when the user agrees.
 */
public interface PrivacyPolicyCallback {
    PrivacyPolicyConfig getConfig();

    void onAgree();
}
