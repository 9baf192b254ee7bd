/*
 * Declares an empty class that has no members or behavior.
 */
package com.example.androidapptemplate.biometric

class BiometricHelper
