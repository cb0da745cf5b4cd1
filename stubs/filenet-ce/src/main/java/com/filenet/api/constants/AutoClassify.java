// Content Engine stand-in (stubs/filenet-ce): AutoClassify constants.
package com.filenet.api.constants;

public enum AutoClassify {
    AUTO_CLASSIFY, DO_NOT_AUTO_CLASSIFY
}
