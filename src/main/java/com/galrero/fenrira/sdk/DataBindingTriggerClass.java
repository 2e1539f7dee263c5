package com.galrero.fenrira.sdk;

/**
 * This class is not used for runtime.
 * It's only purpose is to nudge the compiler into generating the BR class
 * and make sure it contains all the needed values.
 */
@android.databinding.BindingBuildInfo
public class DataBindingTriggerClass {
}
