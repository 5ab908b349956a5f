// Stand-in for the app maker's location module's location.library.LocationService (a service over
// the device's location provider, which is not rebuilt here), written from the project's callers:
// a bound service whose binder starts no location lookup and reports no fix.
package com.kingyon.location.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new NoFixBinder();
	}

	static class NoFixBinder extends LocationAidl.Stub {
		@Override
		public void startLocation() {
			Log.i("LocationService", "no location device here: no fix");
		}

		@Override
		public boolean locationSucces() {
			return false;
		}

		@Override
		public OwnLocation getLocation() {
			return null;
		}
	}
}
