package com.quasavio.users;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.login.LoginException;

/**
 * STAND-IN for the product's JAAS client proxy, which signed in as the internal
 * user with the application server's JAAS login and ran the action as that
 * subject. There is no sign-in service here: the action runs as it is, in the
 * calling thread. Checked exceptions of the action come wrapped in a
 * PrivilegedActionException, as Subject.doAs does.
 */
public class JaasClientProxy {

    /**
     * No login and no subject attached, unlike Subject.doAs.
     */
    public Object run(PrivilegedExceptionAction action) throws LoginException, PrivilegedActionException {
        try {
            return action.run();
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new PrivilegedActionException(ex);
        }
    }
}
