/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.velsabex.protocol.service.aidl;
public interface ISocketService extends android.os.IInterface
{
  /** Default implementation for ISocketService. */
  public static class Default implements com.velsabex.protocol.service.aidl.ISocketService
  {
    /**
     * Default methods ignore their arguments. Void ones do nothing, int ones return 0, boolean
     * ones return false and String ones return null. A proxy calls an instance registered through
     * Stub.setDefaultImpl when its transaction is not handled.
     */
    @Override public void setIRemoteListener(com.velsabex.protocol.service.aidl.IRemoteListener remoteListener) throws android.os.RemoteException
    {
    }
    @Override public int sendAction(int socketType, java.lang.String action, java.lang.String params) throws android.os.RemoteException
    {
      // A caller gets 0 from sendAction whenever this class answers.
      return 0;
    }
    @Override public java.lang.String protocolEncode(java.lang.String bytes, java.lang.String len) throws android.os.RemoteException
    {
      // Returns null, not an empty string, so code reading this result must handle null.
      return null;
    }
    @Override public int protocolDecode(java.lang.String bytes, int len) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * Each status query here returns false, whatever the real state is.
     */
    @Override public boolean isLogin() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isAuth() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isConnected() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isPlatformConnected() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isCarWifiConnected() throws android.os.RemoteException
    {
      return false;
    }
    /**
     * startServer and stopServer have empty bodies and never throw.
     */
    @Override public void startServer() throws android.os.RemoteException
    {
    }
    @Override public void stopServer() throws android.os.RemoteException
    {
    }
    /**
     * The socket methods report false for any socketType, including null.
     */
    @Override public boolean addSocket(java.lang.String socketType) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean removeSocket(java.lang.String socketType) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean startSocket(java.lang.String socketType) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean stopSocket(java.lang.String socketType) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean restartSocket(java.lang.String socketType) throws android.os.RemoteException
    {
      return false;
    }
    /**
     * Ignores all four values and reports false.
     */
    @Override public boolean setLoginUser(java.lang.String user, java.lang.String pwd, java.lang.String imei, java.lang.String tid) throws android.os.RemoteException
    {
      return false;
    }
    /**
     * setWifiAuth, setBleAuth and setBuildKeyless ignore their flags and report false;
     * setNetworkLock has an empty body.
     */
    @Override public boolean setWifiAuth(boolean isAuth) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean setHost() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isJniRunning() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isJniLibLoad() throws android.os.RemoteException
    {
      return false;
    }
    /**
     * encryptLoginPwd, encryptCtrlPwd and getNewTicketA return null for every input.
     */
    @Override public java.lang.String encryptLoginPwd(java.lang.String TId, java.lang.String pwdhash) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String encryptCtrlPwd(java.lang.String TId, java.lang.String pwdhash) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getNewTicketA(java.lang.String UserId, java.lang.String OldTicketA, java.lang.String AvoidToken) throws android.os.RemoteException
    {
      return null;
    }
    @Override public boolean isKeylessBuilder() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean setBuildKeyless(boolean isBuild, java.lang.String currentEquip, java.lang.String cacheKeyless) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean connectKey(java.lang.String currentEquip) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void setNetworkLock(boolean isBuildLockFlag) throws android.os.RemoteException
    {
    }
    @Override public boolean setBleAuth(boolean isBleAuth) throws android.os.RemoteException
    {
      return false;
    }
    @Override
    public android.os.IBinder asBinder() {
      // A null binder means this object cannot be handed to another process; it only serves
      // proxies in the same process.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.velsabex.protocol.service.aidl.ISocketService
  {
    /**
     * Every request starts with this token. The stub checks it, and asInterface looks up the local
     * object by it, so both ends must use the same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.velsabex.protocol.service.aidl.ISocketService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR makes queryLocalInterface return it. That lets
      // asInterface give back the object itself within its own process instead of a proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.velsabex.protocol.service.aidl.ISocketService interface,
     * generating a proxy if needed.
     */
    public static com.velsabex.protocol.service.aidl.ISocketService asInterface(android.os.IBinder obj)
    {
      // A null binder, as before any service is bound, yields a null interface.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // In the same process, calls go straight to the object with no parceling. The instanceof
      // check also rules out a different type registered under the same token.
      if (((iin!=null)&&(iin instanceof com.velsabex.protocol.service.aidl.ISocketService))) {
        return ((com.velsabex.protocol.service.aidl.ISocketService)iin);
      }
      // In another process, the proxy turns each call into a transaction on obj.
      return new com.velsabex.protocol.service.aidl.ISocketService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // The stub is its own binder, so passing it to another process hands over this object's
      // endpoint.
      return this;
    }
    /**
     * Handles each incoming call. The code picks the method, and arguments are read from data in
     * the order the proxy wrote them. The reply gets a no-exception marker before any result.
     * Returning true tells Binder the code was handled.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers a query for this binder's interface name without checking the token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_setIRemoteListener:
        {
          // Throws SecurityException when the caller's token is not DESCRIPTOR, so a call meant
          // for another interface is refused before any argument is read.
          data.enforceInterface(descriptor);
          com.velsabex.protocol.service.aidl.IRemoteListener _arg0;
          // The listener arrives as a binder and is turned into an IRemoteListener by that
          // interface's own asInterface.
          _arg0 = com.velsabex.protocol.service.aidl.IRemoteListener.Stub.asInterface(data.readStrongBinder());
          this.setIRemoteListener(_arg0);
          // The marker is written even for a void method, because the proxy always calls
          // readException before reading anything else.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendAction:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // Reads an int, then two strings, the same order Proxy.sendAction writes them. Changing
          // either side alone shifts every value that follows.
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          // Runs the service method on the binder thread that received the call. Calls from
          // several clients may arrive on different binder threads at once.
          int _result = this.sendAction(_arg0, _arg1, _arg2);
          reply.writeNoException();
          // The int result follows the no-exception marker.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_protocolEncode:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          // Both protocolEncode arguments travel as strings, len included.
          _arg1 = data.readString();
          java.lang.String _result = this.protocolEncode(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_protocolDecode:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          // Here len is read as an int, unlike the string len of protocolEncode.
          _arg1 = data.readInt();
          int _result = this.protocolDecode(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_isLogin:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isLogin();
          reply.writeNoException();
          // Booleans cross as an int, 1 for true and 0 for false; the proxy reads any non-zero
          // value as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isAuth:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isAuth();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isConnected:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isConnected();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isPlatformConnected:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isPlatformConnected();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isCarWifiConnected:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isCarWifiConnected();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_startServer:
        {
          data.enforceInterface(descriptor);
          // No arguments and no result, so the reply carries only the no-exception marker.
          this.startServer();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopServer:
        {
          data.enforceInterface(descriptor);
          this.stopServer();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addSocket:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // socketType is a string here, while sendAction takes its socket type as an int.
          _arg0 = data.readString();
          boolean _result = this.addSocket(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_removeSocket:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.removeSocket(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_startSocket:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.startSocket(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_stopSocket:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.stopSocket(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_restartSocket:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.restartSocket(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setLoginUser:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // Four strings in the order user, pwd, imei, tid, matching Proxy.setLoginUser. Swapping
          // two on one side would pass one value in place of another without any error.
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          boolean _result = this.setLoginUser(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setWifiAuth:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Any non-zero int becomes true.
          _arg0 = (0!=data.readInt());
          boolean _result = this.setWifiAuth(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setHost:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.setHost();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isJniRunning:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isJniRunning();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isJniLibLoad:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isJniLibLoad();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_encryptLoginPwd:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          // A null result is written as a null string, and the proxy reads it back as null.
          java.lang.String _result = this.encryptLoginPwd(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_encryptCtrlPwd:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _result = this.encryptCtrlPwd(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getNewTicketA:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // Three strings in the order UserId, OldTicketA, AvoidToken.
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _result = this.getNewTicketA(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_isKeylessBuilder:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isKeylessBuilder();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setBuildKeyless:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // For setBuildKeyless the boolean comes first as an int, followed by the two strings.
          _arg0 = (0!=data.readInt());
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          boolean _result = this.setBuildKeyless(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_connectKey:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.connectKey(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setNetworkLock:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // setNetworkLock returns nothing, so only the marker is written.
          _arg0 = (0!=data.readInt());
          this.setNetworkLock(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setBleAuth:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          boolean _result = this.setBleAuth(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          // Unknown codes go to Binder, which handles the system codes and returns false for the
          // rest. The calling proxy then sees a failed transaction.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side for a remote binder. Each method writes the token and arguments into a parcel,
     * runs a blocking transaction, and reads the reply in the order the stub writes it.
     */
    private static class Proxy implements com.velsabex.protocol.service.aidl.ISocketService
    {
      /**
       * The remote service's binder; every call goes through it.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        // Returns the remote binder, so passing this proxy on passes the original service
        // reference.
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        // Not part of ISocketService; gives the token this proxy writes first in every call.
        return DESCRIPTOR;
      }
      @Override public void setIRemoteListener(com.velsabex.protocol.service.aidl.IRemoteListener remoteListener) throws android.os.RemoteException
      {
        // Parcels come from a shared pool and go back through recycle in finally, on success, on
        // exception and on fallback alike. They must not be used after recycle.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token is written first because Stub.onTransact checks it before reading any
          // argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null listener is sent as a null binder. Otherwise its binder is sent, so the service
          // can call back into it.
          _data.writeStrongBinder((((remoteListener!=null))?(remoteListener.asBinder()):(null)));
          // Flags 0 make this a two-way call: the thread waits until the service has replied.
          boolean _status = mRemote.transact(Stub.TRANSACTION_setIRemoteListener, _data, _reply, 0);
          // transact returns false when the service did not handle the code. If a default
          // implementation is registered, it answers locally instead; with none, the reply is read
          // anyway.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setIRemoteListener(remoteListener);
            return;
          }
          // Rethrows here any exception the service side reported in the reply.
          _reply.readException();
        }
        finally {
          // Both parcels are released even when readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int sendAction(int socketType, java.lang.String action, java.lang.String params) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The write order int, string, string must match the stub's reads for
          // TRANSACTION_sendAction.
          _data.writeInt(socketType);
          _data.writeString(action);
          _data.writeString(params);
          boolean _status = mRemote.transact(Stub.TRANSACTION_sendAction, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // The fallback gets the original arguments, not the parcel.
            return getDefaultImpl().sendAction(socketType, action, params);
          }
          _reply.readException();
          // Read only after readException, because the reply holds the marker before the result.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String protocolEncode(java.lang.String bytes, java.lang.String len) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // bytes, then len, both as strings.
          _data.writeString(bytes);
          _data.writeString(len);
          boolean _status = mRemote.transact(Stub.TRANSACTION_protocolEncode, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().protocolEncode(bytes, len);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int protocolDecode(java.lang.String bytes, int len) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // bytes as a string and len as an int, unlike protocolEncode.
          _data.writeString(bytes);
          _data.writeInt(len);
          boolean _status = mRemote.transact(Stub.TRANSACTION_protocolDecode, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().protocolDecode(bytes, len);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isLogin() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Nothing is written beyond the token.
          boolean _status = mRemote.transact(Stub.TRANSACTION_isLogin, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isLogin();
          }
          _reply.readException();
          // A non-zero int means true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isAuth() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAuth, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAuth();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isConnected() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isConnected();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isPlatformConnected() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isPlatformConnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isPlatformConnected();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isCarWifiConnected() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isCarWifiConnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isCarWifiConnected();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void startServer() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Even a void call waits for the reply, so an exception on the service side reaches this
          // caller.
          boolean _status = mRemote.transact(Stub.TRANSACTION_startServer, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().startServer();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stopServer() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopServer, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().stopServer();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean addSocket(java.lang.String socketType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null socketType is written as a null string and arrives as null at the service.
          _data.writeString(socketType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addSocket, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addSocket(socketType);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean removeSocket(java.lang.String socketType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(socketType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeSocket, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().removeSocket(socketType);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean startSocket(java.lang.String socketType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(socketType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startSocket, _data, _reply, 0);
          // When the fallback answers, readException is skipped because nothing came back to read.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startSocket(socketType);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean stopSocket(java.lang.String socketType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(socketType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopSocket, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().stopSocket(socketType);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean restartSocket(java.lang.String socketType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(socketType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_restartSocket, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().restartSocket(socketType);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean setLoginUser(java.lang.String user, java.lang.String pwd, java.lang.String imei, java.lang.String tid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same order the stub reads: user, pwd, imei, tid.
          _data.writeString(user);
          _data.writeString(pwd);
          _data.writeString(imei);
          _data.writeString(tid);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setLoginUser, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setLoginUser(user, pwd, imei, tid);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean setWifiAuth(boolean isAuth) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Booleans are written as 1 or 0.
          _data.writeInt(((isAuth)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setWifiAuth, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setWifiAuth(isAuth);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean setHost() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setHost, _data, _reply, 0);
          // setHost takes no arguments, so only the token travels.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setHost();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isJniRunning() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isJniRunning, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isJniRunning();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isJniLibLoad() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isJniLibLoad, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isJniLibLoad();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String encryptLoginPwd(java.lang.String TId, java.lang.String pwdhash) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // TId, then pwdhash; the result string may be null.
          _data.writeString(TId);
          _data.writeString(pwdhash);
          boolean _status = mRemote.transact(Stub.TRANSACTION_encryptLoginPwd, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().encryptLoginPwd(TId, pwdhash);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String encryptCtrlPwd(java.lang.String TId, java.lang.String pwdhash) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(TId);
          _data.writeString(pwdhash);
          boolean _status = mRemote.transact(Stub.TRANSACTION_encryptCtrlPwd, _data, _reply, 0);
          // Same two-string layout as encryptLoginPwd, so the service tells the two calls apart
          // only by their code.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().encryptCtrlPwd(TId, pwdhash);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getNewTicketA(java.lang.String UserId, java.lang.String OldTicketA, java.lang.String AvoidToken) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // UserId, OldTicketA and AvoidToken, in this order.
          _data.writeString(UserId);
          _data.writeString(OldTicketA);
          _data.writeString(AvoidToken);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getNewTicketA, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getNewTicketA(UserId, OldTicketA, AvoidToken);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isKeylessBuilder() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isKeylessBuilder, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isKeylessBuilder();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean setBuildKeyless(boolean isBuild, java.lang.String currentEquip, java.lang.String cacheKeyless) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // isBuild is written as an int before the two strings.
          _data.writeInt(((isBuild)?(1):(0)));
          _data.writeString(currentEquip);
          _data.writeString(cacheKeyless);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setBuildKeyless, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setBuildKeyless(isBuild, currentEquip, cacheKeyless);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean connectKey(java.lang.String currentEquip) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(currentEquip);
          boolean _status = mRemote.transact(Stub.TRANSACTION_connectKey, _data, _reply, 0);
          // currentEquip is the only argument.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().connectKey(currentEquip);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setNetworkLock(boolean isBuildLockFlag) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The flag is sent as 1 or 0, and only the exception marker is read back.
          _data.writeInt(((isBuildLockFlag)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setNetworkLock, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setNetworkLock(isBuildLockFlag);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean setBleAuth(boolean isBleAuth) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Nothing else is written; the boolean result comes back as an int.
          _data.writeInt(((isBleAuth)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setBleAuth, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setBleAuth(isBleAuth);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Static, so one default serves every proxy of this interface in the process. Being public,
       * it can also be assigned directly, outside setDefaultImpl's first-value rule.
       */
      public static com.velsabex.protocol.service.aidl.ISocketService sDefaultImpl;
    }
    /**
     * Method codes start at FIRST_CALL_TRANSACTION and follow declaration order. Caller and
     * service must number methods alike, or a call runs a different method with misread arguments.
     */
    static final int TRANSACTION_setIRemoteListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_sendAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_protocolEncode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_protocolDecode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_isLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_isAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_isConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_isPlatformConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_isCarWifiConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_startServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_stopServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_addSocket = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_removeSocket = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_startSocket = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_stopSocket = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_restartSocket = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_setLoginUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_setWifiAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_setHost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_isJniRunning = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_isJniLibLoad = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_encryptLoginPwd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_encryptCtrlPwd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_getNewTicketA = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_isKeylessBuilder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_setBuildKeyless = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_connectKey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_setNetworkLock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_setBleAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    /**
     * Only the first non-null impl is kept; later calls, and any call with null, return false and
     * change nothing.
     */
    public static boolean setDefaultImpl(com.velsabex.protocol.service.aidl.ISocketService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    /**
     * Returns null until setDefaultImpl succeeds; until then a failed transaction has its reply
     * read as it stands.
     */
    public static com.velsabex.protocol.service.aidl.ISocketService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * Through a proxy these calls block until the service replies, and they throw RemoteException
   * when the remote process cannot be reached. A same-process object is called directly.
   */
  public void setIRemoteListener(com.velsabex.protocol.service.aidl.IRemoteListener remoteListener) throws android.os.RemoteException;
  public int sendAction(int socketType, java.lang.String action, java.lang.String params) throws android.os.RemoteException;
  public java.lang.String protocolEncode(java.lang.String bytes, java.lang.String len) throws android.os.RemoteException;
  public int protocolDecode(java.lang.String bytes, int len) throws android.os.RemoteException;
  public boolean isLogin() throws android.os.RemoteException;
  public boolean isAuth() throws android.os.RemoteException;
  public boolean isConnected() throws android.os.RemoteException;
  public boolean isPlatformConnected() throws android.os.RemoteException;
  public boolean isCarWifiConnected() throws android.os.RemoteException;
  public void startServer() throws android.os.RemoteException;
  public void stopServer() throws android.os.RemoteException;
  public boolean addSocket(java.lang.String socketType) throws android.os.RemoteException;
  public boolean removeSocket(java.lang.String socketType) throws android.os.RemoteException;
  public boolean startSocket(java.lang.String socketType) throws android.os.RemoteException;
  public boolean stopSocket(java.lang.String socketType) throws android.os.RemoteException;
  public boolean restartSocket(java.lang.String socketType) throws android.os.RemoteException;
  public boolean setLoginUser(java.lang.String user, java.lang.String pwd, java.lang.String imei, java.lang.String tid) throws android.os.RemoteException;
  public boolean setWifiAuth(boolean isAuth) throws android.os.RemoteException;
  public boolean setHost() throws android.os.RemoteException;
  public boolean isJniRunning() throws android.os.RemoteException;
  public boolean isJniLibLoad() throws android.os.RemoteException;
  public java.lang.String encryptLoginPwd(java.lang.String TId, java.lang.String pwdhash) throws android.os.RemoteException;
  public java.lang.String encryptCtrlPwd(java.lang.String TId, java.lang.String pwdhash) throws android.os.RemoteException;
  public java.lang.String getNewTicketA(java.lang.String UserId, java.lang.String OldTicketA, java.lang.String AvoidToken) throws android.os.RemoteException;
  public boolean isKeylessBuilder() throws android.os.RemoteException;
  public boolean setBuildKeyless(boolean isBuild, java.lang.String currentEquip, java.lang.String cacheKeyless) throws android.os.RemoteException;
  public boolean connectKey(java.lang.String currentEquip) throws android.os.RemoteException;
  public void setNetworkLock(boolean isBuildLockFlag) throws android.os.RemoteException;
  public boolean setBleAuth(boolean isBleAuth) throws android.os.RemoteException;
}
