// Stand-in for Google app indexing (play-services-appindexing is not served here): a user action
// on a Thing, with its type and status.
package com.google.android.gms.appindexing;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    final String type;
    final Thing object;
    final String status;

    private Action(String type, Thing object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }

    @Override
    public String toString() {
        return type + " " + object.name + " " + object.url + " " + status;
    }

    public static class Builder {
        private final String mType;
        private Thing mObject;
        private String mStatus;

        public Builder(String type) {
            mType = type;
        }

        public Builder setObject(Thing object) {
            mObject = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            mStatus = status;
            return this;
        }

        /**
         * This stub builds even when setObject was never called, unlike the app indexing library,
         * whose build checks that an object was set.
         */
        public Action build() {
            return new Action(mType, mObject, mStatus);
        }
    }
}
