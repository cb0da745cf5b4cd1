// Content Engine stand-in (stubs/filenet-ce): the filing of a version series in a folder.
package com.filenet.api.core;

public interface DynamicReferentialContainmentRelationship extends ReferentialContainmentRelationship {
}
