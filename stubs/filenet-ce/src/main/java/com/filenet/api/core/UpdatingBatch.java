// Content Engine stand-in (stubs/filenet-ce): saves and deletes queued and carried out together.
package com.filenet.api.core;

import java.util.ArrayList;
import java.util.List;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.property.PropertyFilter;
import com.filenet.apiimpl.core.EngineObjectImpl;
import com.filenet.apiimpl.repository.Repository;

public class UpdatingBatch {

    private final List<EngineObjectImpl> pending = new ArrayList<EngineObjectImpl>();

    /**
     * The domain and refresh mode are ignored here; the Content Engine refreshes each batched
     * object after the batch when the mode is REFRESH.
     */
    public static UpdatingBatch createUpdatingBatchInstance(Domain domain, RefreshMode refreshMode) {
        return new UpdatingBatch();
    }

    public void add(IndependentlyPersistableObject object, PropertyFilter filter) {
        pending.add((EngineObjectImpl) object);
    }

    public boolean hasPendingExecute() {
        return !pending.isEmpty();
    }

    public void updateBatch() {
        List<EngineObjectImpl> objects = new ArrayList<EngineObjectImpl>(pending);
        pending.clear();
        Repository.get().change(() -> objects.forEach(EngineObjectImpl::persist));
    }
}
