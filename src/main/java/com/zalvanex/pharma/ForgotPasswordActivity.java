/*
 * Declares an empty package-private class with no members.
 */
package com.zalvanex.pharma;

class ForgotPasswordActivity {}
