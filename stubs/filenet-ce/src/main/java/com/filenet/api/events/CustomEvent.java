// Content Engine stand-in (stubs/filenet-ce): a custom event.
package com.filenet.api.events;

import com.filenet.api.core.IndependentlyPersistableObject;

public interface CustomEvent extends IndependentlyPersistableObject {
}
