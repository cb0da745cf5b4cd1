// Content Engine stand-in (stubs/filenet-ce): the subjects of the current thread; the one on top is who works.
package com.filenet.api.util;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.security.auth.Subject;

import com.filenet.api.core.Connection;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.apiimpl.repository.Repository;
import com.filenet.apiimpl.wsi.WSICredential;

public class UserContext {

    private static final ThreadLocal<UserContext> CURRENT = ThreadLocal.withInitial(UserContext::new);

    private final Deque<Subject> subjects = new ArrayDeque<Subject>();

    public static UserContext get() {
        return CURRENT.get();
    }

    /** A subject for the user; a wrong user name or password throws. */
    public static Subject createSubject(Connection connection, String user, String password, String stanza) {
        String known = user == null ? null : Repository.get().metadata().users.get(user);
        if (known == null || !known.equals(password)) {
            throw new EngineRuntimeException("E_NOT_AUTHENTICATED: wrong user name or password for " + user);
        }
        Subject subject = new Subject();
        subject.getPrincipals().add(() -> user);
        subject.getPrivateCredentials().add(new WSICredential(user));
        return subject;
    }

    public void pushSubject(Subject subject) {
        subjects.push(subject);
    }

    public Subject popSubject() {
        return subjects.poll();
    }

    public Subject getSubject() {
        return subjects.peek();
    }
}
