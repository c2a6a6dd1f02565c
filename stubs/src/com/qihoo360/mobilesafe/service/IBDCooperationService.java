package com.qihoo360.mobilesafe.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the 360 guard's cleanup service interface; nothing provides the service here. */
public interface IBDCooperationService extends IInterface
{
  /** Cleans memory: {processes killed, KB freed}. */
  long[] $OOOOOOOOOOOOOOOO(String serviceKey) throws RemoteException;

  abstract class Stub
  {
    public static IBDCooperationService asInterface(IBinder binder)
    {
      // Here a binder with no local interface gives null and one with a local interface of another
      // type throws ClassCastException; the asInterface that AIDL generates wraps either kind of
      // binder in a Stub.Proxy instead.
      return binder == null ? null : (IBDCooperationService)binder.queryLocalInterface("com.qihoo360.mobilesafe.service.IBDCooperationService");
    }
  }
}
