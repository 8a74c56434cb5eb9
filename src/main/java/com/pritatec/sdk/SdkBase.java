/*
 * Empty subclass of SharedBase; it adds no members of its own.
 */
package com.pritatec.sdk;

import com.shared.base.SharedBase;

public class SdkBase extends SharedBase {}
