// Content Engine stand-in (stubs/filenet-ce): one row of a query.
package com.filenet.api.query;

import com.filenet.api.property.Properties;

public interface RepositoryRow {
    Properties getProperties();
}
