// Content Engine stand-in (stubs/filenet-ce): a document with its content elements and its versions.
package com.filenet.apiimpl.core;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.VersionableSet;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.constants.VersionStatus;
import com.filenet.api.core.Document;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.collection.Lists;
import com.filenet.apiimpl.repository.Repository;

@SuppressWarnings("unchecked")
public class DocumentImpl extends EngineObjectImpl implements Document {

    private enum Pending { NONE, CHECKOUT, CHECKIN, CANCEL }

    private Pending pending = Pending.NONE;
    private CheckinType checkinType;
    private ContentElementList contents;

    DocumentImpl(ObjectStoreImpl os, String className, Object locator, boolean isNew) {
        super(os, className, locator, isNew);
    }

    public ContentElementList get_ContentElements() {
        if (contents == null) {
            contents = new Lists.ContentElementListImpl();
            if (!isNew()) {
                for (Repository.Content c : record().contents) {
                    contents.add(new ContentTransferImpl(c));
                }
            }
        }
        return contents;
    }

    public void set_ContentElements(ContentElementList list) {
        contents = list;
    }

    public InputStream accessContentStream(int index) {
        return ((ContentTransferImpl) get_ContentElements().get(index)).accessContentStream();
    }

    /**
     * Reservation type, Id, class and properties are ignored; the Content Engine applies them, for
     * example making an exclusive or a collaborative reservation.
     */
    public void checkout(ReservationType type, Id reservationId, String reservationClass, Properties reservationProperties) {
        pending = Pending.CHECKOUT;
    }

    public void checkin(AutoClassify autoClassify, CheckinType type) {
        pending = Pending.CHECKIN;
        checkinType = type;
    }

    public void cancelCheckout() {
        pending = Pending.CANCEL;
    }

    private Object value(String name) {
        return getProperties().getObjectValue(name);
    }

    public VersionStatus get_VersionStatus() {
        Integer status = (Integer) value("VersionStatus");
        return status == null ? null : VersionStatus.values()[status - 1];
    }

    public boolean isReservation() {
        return get_VersionStatus() == VersionStatus.RESERVATION;
    }

    public IndependentObject get_Reservation() {
        return isReservation() ? this : (IndependentObject) value("Reservation");
    }

    public Integer get_MajorVersionNumber() {
        return (Integer) value("MajorVersionNumber");
    }

    public Integer get_MinorVersionNumber() {
        return (Integer) value("MinorVersionNumber");
    }

    public Boolean get_IsReserved() {
        return (Boolean) value("IsReserved");
    }

    public Boolean get_IsCurrentVersion() {
        return (Boolean) value("IsCurrentVersion");
    }

    /**
     * Always false here; the Content Engine reports true once a version has been frozen.
     */
    public Boolean get_IsFrozenVersion() {
        return Boolean.FALSE;
    }

    /** The creator of the reservation, while there is one. */
    public String get_LockOwner() {
        // Reads the reservation's creator, while the Content Engine's LockOwner names the holder
        // of a lock taken with lock(), apart from any checkout.
        IndependentObject reservation = get_Reservation();
        return reservation == null ? null : reservation.getProperties().getStringValue("Creator");
    }

    /**
     * isLocked and isReadOnly are fixed to false here; the Content Engine reports an active lock
     * and the object's read-only state.
     */
    public boolean isLocked() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    public VersionableSet get_Versions() {
        List<Object> versions = new ArrayList<Object>();
        for (Repository.Record r : series(record())) {
            versions.add(os.fetch(r.id, null));
        }
        return new Lists.SetImpl(versions);
    }

    private List<Repository.Record> series(Repository.Record doc) {
        List<Repository.Record> result = new ArrayList<Repository.Record>();
        for (Repository.Record r : os.repo().records(os.get_Name()).values()) {
            if (doc.props.get("VersionSeries").equals(r.props.get("VersionSeries"))) {
                result.add(r);
            }
        }
        return result;
    }

    protected void persisted(Repository.Record r, boolean created) {
        r.props.put("Name", r.props.get("DocumentTitle"));
        if (contents != null) {
            r.contents = new ArrayList<Repository.Content>();
            for (Object c : contents) {
                r.contents.add(((ContentTransferImpl) c).content);
            }
            contents = null;
        }
        if (created) {
            Id series = Id.createId();
            r.props.put("VersionSeries", series);
            r.props.put("chronicle_id", series);
            version(r, 1, 0, VersionStatus.RELEASED);
        }
        Pending p = pending;
        pending = Pending.NONE;
        if (p == Pending.CHECKOUT) {
            if (Boolean.TRUE.equals(r.props.get("IsReserved"))) {
                throw new EngineRuntimeException("E_RESERVATION_EXISTS: the document is checked out");
            }
            Repository.Record res = new Repository.Record(Id.createId(), r.className);
            res.props.putAll(r.props);
            res.contents = new ArrayList<Repository.Content>(r.contents);
            res.props.put("Creator", os.user);
            res.props.put("DateCreated", r.props.get("DateLastModified"));
            version(res, (Integer) r.props.get("MajorVersionNumber"), (Integer) r.props.get("MinorVersionNumber") + 1,
                    VersionStatus.RESERVATION);
            os.repo().records(os.get_Name()).put(res.id, res);
            r.props.put("IsReserved", Boolean.TRUE);
            r.props.put("Reservation", new Repository.Ref(res.id));
        } else if (p == Pending.CHECKIN || p == Pending.CANCEL) {
            if (!Integer.valueOf(VersionStatus.RESERVATION.ordinal() + 1).equals(r.props.get("VersionStatus"))) {
                throw new EngineRuntimeException("E_NOT_RESERVATION: only a reservation is checked in or cancelled");
            }
            int major = 0;
            for (Repository.Record v : series(r)) {
                v.props.put("IsReserved", Boolean.FALSE);
                v.props.remove("Reservation");
                if (v != r && p == Pending.CHECKIN && Boolean.TRUE.equals(v.props.get("IsCurrentVersion"))) {
                    v.props.put("IsCurrentVersion", Boolean.FALSE);
                    v.props.put("VersionStatus", VersionStatus.SUPERSEDED.ordinal() + 1);
                    major = (Integer) v.props.get("MajorVersionNumber");
                }
            }
            if (p == Pending.CANCEL) {
                os.repo().records(os.get_Name()).remove(r.id);
                return;
            }
            boolean isMajor = checkinType == CheckinType.MAJOR_VERSION;
            version(r, isMajor ? major + 1 : major, isMajor ? 0 : (Integer) r.props.get("MinorVersionNumber"), VersionStatus.RELEASED);
            for (Repository.Record c : os.repo().containments(os.get_Name(), null, null)) {
                if (os.repo().metadata().isA(c.className, "DynamicReferentialContainmentRelationship")
                        && r.props.get("VersionSeries").equals(head(c).props.get("VersionSeries"))) {
                    c.props.put("Head", new Repository.Ref(r.id));
                }
            }
        }
    }

    private Repository.Record head(Repository.Record containment) {
        Repository.Record head = os.repo().find(os.get_Name(), ((Repository.Ref) containment.props.get("Head")).id);
        return head == null ? containment : head;
    }

    private static void version(Repository.Record r, int major, int minor, VersionStatus status) {
        r.props.put("MajorVersionNumber", major);
        r.props.put("MinorVersionNumber", minor);
        r.props.put("VersionStatus", status.ordinal() + 1);
        r.props.put("IsCurrentVersion", status == VersionStatus.RELEASED);
        r.props.put("IsReserved", status == VersionStatus.RESERVATION);
        r.props.remove("Reservation");
    }
}
