package com.dornebex.login;

/**
 * Drives the login dialog; FeatureSwitch takes one but keeps nothing of it.
 */
public class LoginHelper
{
}
