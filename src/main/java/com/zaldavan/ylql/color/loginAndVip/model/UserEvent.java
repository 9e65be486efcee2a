/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldavan.ylql.color.loginAndVip.model;

public class UserEvent {
}
