// Stand-in for the app maker's location module's location.library.LocationAidl (the AIDL interface
// of LocationService), written from the project's callers, in the shape an AIDL compiler gives:
// the service's binder is a Stub, and asInterface hands the caller the Stub in this process. When a
// host binds the service without handing over its binder (null; Robolectric does so unless told),
// asInterface answers with LocationService's own binder, so the caller sees the service as it is.
package com.kingyon.location.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface LocationAidl extends IInterface {
	void startLocation() throws RemoteException;

	boolean locationSucces() throws RemoteException;

	OwnLocation getLocation() throws RemoteException;

	abstract class Stub extends Binder implements LocationAidl {
		private static final String DESCRIPTOR = "com.kingyon.location.library.LocationAidl";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static LocationAidl asInterface(IBinder obj) {
			// Generated AIDL code returns null for a null binder; this stub gives a no-fix binder.
			if (obj == null) return new LocationService.NoFixBinder();
			return (LocationAidl) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
