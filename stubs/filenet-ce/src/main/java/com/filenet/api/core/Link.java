// Content Engine stand-in (stubs/filenet-ce): a link between two objects.
package com.filenet.api.core;

public interface Link extends IndependentlyPersistableObject {
    void set_Head(IndependentlyPersistableObject head);

    void set_Tail(IndependentlyPersistableObject tail);
}
