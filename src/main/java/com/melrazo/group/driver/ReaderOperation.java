/*
 * Tasks passed to FingerReader.doTask and echoed back in each IFingerEvent callback, with None
 * meaning no task.
 */
package com.melrazo.group.driver;

public enum ReaderOperation {
    None,
    IsFinger,
    ReadImage,
    ReadTemplate,
    ReadStore,
    Enroll,
    IdentifyLive,
    IdentifyTemplate,
    IdentifyImage,
    TemplateFromImage,
    VerifyStore,
    MatchTemplates,
    StoreTemplate,
    DeleteStore,
    ClearMemory,
    GetFree,
    IsEmpty
}
