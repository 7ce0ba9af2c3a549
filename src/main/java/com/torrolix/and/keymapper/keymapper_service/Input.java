/*
 * Declares an empty public class with no fields or methods.
 */
package com.torrolix.and.keymapper.keymapper_service;

public class Input {
}
