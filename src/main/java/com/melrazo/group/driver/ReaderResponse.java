/*
 * Named outcomes of finger reader tasks, from timeouts to store and delete results.
 */
package com.melrazo.group.driver;

public enum ReaderResponse {TimeOut, NoFinger, NoMemory, NoMatch, TemplateNotExist, FingerTemplate, FingerImage, ScanMessage, EnrollMessage, StoreSuccess, DeleteSuccess, DeleteFail}
