/*
 * Binder interface with one call that returns a daemon info string. Stub registers itself under
 * the descriptor and answers transactions locally: a descriptor query gets the descriptor string
 * back, and code 1 checks the caller's descriptor, calls getDaemonInfo and writes a no-exception
 * marker before the string.
 */
package com.norbetro;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDaemonService extends IInterface
{
  public abstract String getDaemonInfo()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IDaemonService
  {
    public Stub()
    {
      attachInterface(this, "com.norbetro.IDaemonService");
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        // Codes other than these two go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      case 1598968902: 
        reply.writeString("com.norbetro.IDaemonService");
        return true;
      case 1: 
        data.enforceInterface("com.norbetro.IDaemonService");
        String str = getDaemonInfo();
        reply.writeNoException();
        reply.writeString(str);
        return true;
      }
    }
  }
}
