/*
 * Kinds of outcome a reader callback can report; None means nothing has been reported yet.
 */
package com.melrazo.group.driver;

public enum ReaderResult {None, Success, Error, Timeout, Message}
