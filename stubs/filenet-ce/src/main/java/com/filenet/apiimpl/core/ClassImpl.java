// Content Engine stand-in (stubs/filenet-ce): a class of the metadata, as its description and its definition.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.List;

import com.filenet.api.admin.ChoiceList;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.apiimpl.collection.Lists;
import com.filenet.apiimpl.repository.Metadata;
import com.filenet.apiimpl.repository.Repository;

public class ClassImpl implements ClassDescription, ClassDefinition {

    /** A property of the class, as its description and its definition. */
    public static class PropertyImpl implements PropertyDescriptionString, PropertyDefinition {
        final Metadata.PropInfo info;

        PropertyImpl(Metadata.PropInfo info) {
            this.info = info;
        }

        public String get_SymbolicName() {
            return info.name;
        }

        public String get_DisplayName() {
            return info.name;
        }

        public TypeID get_DataType() {
            return info.type;
        }

        public Cardinality get_Cardinality() {
            return info.list ? Cardinality.LIST : Cardinality.SINGLE;
        }

        /**
         * Read-only, system generated and system owned all follow the one system flag here, while
         * the Content Engine keeps them apart.
         */
        public Boolean get_IsReadOnly() {
            return info.system;
        }

        public Boolean get_IsSystemGenerated() {
            return info.system;
        }

        public Boolean get_IsSystemOwned() {
            return info.system;
        }

        public ChoiceList get_ChoiceList() {
            return null;
        }

        /**
         * A fixed 4000 for every string property; the Content Engine gives the maximum length set
         * in the property's definition.
         */
        public Integer get_MaximumLengthString() {
            return info.type == TypeID.STRING ? 4000 : null;
        }
    }

    private final Metadata.ClassInfo info;
    private final List<PropertyImpl> properties = new ArrayList<PropertyImpl>();
    private PropertyDefinitionList definitions;

    private ClassImpl(Metadata.ClassInfo info) {
        this.info = info;
        for (Metadata.PropInfo p : Repository.get().metadata().props(info.name)) {
            properties.add(new PropertyImpl(p));
        }
    }

    public static ClassImpl fetch(String className) {
        Metadata.ClassInfo info = Repository.get().metadata().classInfo(className);
        if (info == null) {
            throw new EngineRuntimeException("E_BAD_CLASSID: " + className);
        }
        return new ClassImpl(info);
    }

    public String get_SymbolicName() {
        return info.name;
    }

    public String get_DisplayName() {
        return info.name;
    }

    public PropertyDescriptionList get_PropertyDescriptions() {
        return new Lists.PropertyDescriptionListImpl(properties);
    }

    public PropertyDefinitionList get_PropertyDefinitions() {
        if (definitions == null) {
            definitions = new Lists.PropertyDefinitionListImpl(properties);
        }
        return definitions;
    }

    /** Drops from the class the properties of its own that were removed from its definitions. */
    public void save(RefreshMode refreshMode) {
        // Only removals from the definitions list reach the store; the Content Engine saves every
        // change made to the class definition.
        Repository.get().change(() -> {
            Metadata.ClassInfo stored = Repository.get().metadata().classInfo(info.name);
            for (PropertyImpl p : properties) {
                if (definitions != null && !definitions.contains(p)) {
                    stored.own.remove(p.info.name.toLowerCase());
                }
            }
        });
    }
}
