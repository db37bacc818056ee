/*
 * Declares an empty public class with no fields or methods.
 */
package com.telsanor.nalaas.U.Activities;

public class AIE_U_GCMIntentService {
}
