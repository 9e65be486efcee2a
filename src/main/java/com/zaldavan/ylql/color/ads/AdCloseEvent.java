/*
 * Empty marker that AdManager posts on EventBus whenever an ad or gated flow ends.
 */
package com.zaldavan.ylql.color.ads;

    public class AdCloseEvent {

    }
