package qs921.deepsea.util;

/**
 * A saved account of the user table.
 */
public class UserAccount {
    /**
     * Both fields are public and set directly; each stays null until assigned.
     */
    public String name;
    public String password;
}
