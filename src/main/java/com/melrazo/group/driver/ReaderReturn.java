/*
 * Status values returned by doTask and doOp when a task is requested.
 */
package com.melrazo.group.driver;

public enum ReaderReturn {None, Parameter, Internal, NotSupported, Busy, InProgress}
