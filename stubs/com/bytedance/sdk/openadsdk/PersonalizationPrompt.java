// Stand-in for the Pangle ad SDK's PersonalizationPrompt (not served here): the personalised-ads
// entry shown with the dislike reasons.
package com.bytedance.sdk.openadsdk;

public final class PersonalizationPrompt {

    private final String name;

    PersonalizationPrompt(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
