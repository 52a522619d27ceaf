/*
 * Binder interface for the download service, with a Stub that receives calls and a Proxy that
 * sends them. A client turns the IBinder from a service connection into a MarketService through
 * asInterface. Calls on the Proxy are flattened into a Parcel with an interface token and a
 * transaction code and sent with transact; Stub.onTransact unpacks them, invokes the concrete
 * service's method and writes the reply. Proxy and Stub must write and read arguments in the same
 * order and agree on each code.
 */
package cn.com.ralvivan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MarketService extends IInterface {
    void prepareDownloads() throws RemoteException;

    void setMaxThreads(int count) throws RemoteException;

    void addApp(AppBean infoBean) throws RemoteException;

    void downloadApp(AppBean infoBean, boolean flag, String path) throws RemoteException;

    boolean hasApp(AppBean infoBean) throws RemoteException;

    void removeApp(AppBean infoBean) throws RemoteException;

    abstract class Stub extends Binder implements MarketService {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface on the Stub
         * side; both ends must use the same string.
         */
        private static final String DESCRIPTOR = "cn.com.ralvivan.market.ISenterMarketService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and do not follow declaration order:
         * downloadApp is 0, addApp 1, hasApp 2, removeApp 3, prepareDownloads 4, setMaxThreads 5.
         * Changing one needs the same change in the remote process.
         */
        static final int TRANSACTION_setMaxThreads = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_addApp = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_downloadApp = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_hasApp = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_removeApp = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_prepareDownloads = (IBinder.FIRST_CALL_TRANSACTION + 4);


        /**
         * attachInterface registers this object under DESCRIPTOR so queryLocalInterface can find
         * it from the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. In the same process queryLocalInterface returns the Stub
         * itself and calls skip parceling; across processes a Proxy wraps the binder.
         */
        public static MarketService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check rejects a local object of some other interface registered under
            // this token.
            if (iin != null && iin instanceof MarketService) {
                return ((MarketService) iin);
            }
            return new Proxy(obj);
        }

        /**
         * A Stub is its own binder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's descriptor query with the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_prepareDownloads: {
                    // enforceInterface throws SecurityException if the caller's token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.prepareDownloads();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMaxThreads: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single int written by Proxy.setMaxThreads.
                    this.setMaxThreads(data.readInt());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_addApp: {
                    data.enforceInterface(DESCRIPTOR);
                    cn.com.ralvivan.AppBean _arg0;
                    // AppBean arrives behind a presence flag: 1 followed by its parcel, or 0 for
                    // null.
                    if ((0 != data.readInt())) {
                        _arg0 = AppBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.addApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadApp: {
                    data.enforceInterface(DESCRIPTOR);
                    cn.com.ralvivan.AppBean _arg0;
                    // Reads back in Proxy.downloadApp's write order: flag-prefixed AppBean,
                    // boolean as int, then the path string.
                    if ((0 != data.readInt())) {
                        _arg0 = AppBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _arg1;
                    // Any nonzero int counts as true.
                    _arg1 = (0 != data.readInt());
                    String _arg2;
                    _arg2 = data.readString();
                    this.downloadApp(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasApp: {
                    data.enforceInterface(DESCRIPTOR);
                    cn.com.ralvivan.AppBean _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = AppBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // hasApp is the only call with a return value; its boolean goes back as 1 or
                    // 0, after writeNoException, because the Proxy reads the exception header
                    // before the int.
                    boolean _result = this.hasApp(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeApp: {
                    data.enforceInterface(DESCRIPTOR);
                    cn.com.ralvivan.AppBean _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = AppBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.removeApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: forwards each call across the wrapped binder and rethrows any exception the
         * remote method reported.
         */
        static class Proxy implements MarketService {
            /**
             * asBinder returns this wrapped binder, not the Proxy itself.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void prepareDownloads() throws RemoteException {
                // Parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so transact blocks until the service
                    // replies.
                    mRemote.transact(Stub.TRANSACTION_prepareDownloads, _data, _reply, 0);
                    // readException rethrows an exception written by the Stub side.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMaxThreads(int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The count is sent as given; no range is checked on this side.
                    _data.writeInt(count);
                    mRemote.transact(Stub.TRANSACTION_setMaxThreads, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addApp(AppBean infoBean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null bean is sent as a single 0, which the Stub turns back into null.
                    if ((infoBean != null)) {
                        _data.writeInt(1);
                        infoBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_addApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadApp(AppBean infoBean, boolean flag, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((infoBean != null)) {
                        _data.writeInt(1);
                        infoBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Booleans travel as 1 or 0.
                    _data.writeInt(((flag) ? (1) : (0)));
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_downloadApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasApp(AppBean infoBean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((infoBean != null)) {
                        _data.writeInt(1);
                        infoBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_hasApp, _data, _reply, 0);
                    _reply.readException();
                    // The result int follows the exception header; nonzero maps to true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Like addApp, sends only the bean and expects nothing back beyond the exception
             * header.
             */
            @Override
            public void removeApp(AppBean infoBean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((infoBean != null)) {
                        _data.writeInt(1);
                        infoBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_removeApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
