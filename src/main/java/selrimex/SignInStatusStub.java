/*
 * Binder stub that receives transactions for the descriptor given at construction and unpacks
 * their parcels by transaction code. Codes above LAST_CALL_TRANSACTION go to Binder's own
 * handling, and other codes first have their interface token checked. Codes 3, 4, 6, 7 and 9 read
 * one or two Parcelable values. Code 8 reads a SignInResultData and posts a SignInStatusTask to
 * the receiver's handler. Any other code returns false.
 */
package selrimex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import signin.FavoriteBus;
import signin.SignInResponseInfo;
import signin.SignInResultData;
import signin.SignInStatusCallbacks;

import signinreceiver.SignInStatusReceiver;
import signinreceiver.SignInStatusTask;

public class SignInStatusStub
  extends Binder
  implements IInterface
{
  public SignInStatusStub(String descriptor)
  {
    attachInterface(this, descriptor);
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    boolean handled;
    // codes above the last user transaction are left to Binder itself
    if (code > IBinder.LAST_CALL_TRANSACTION) 
    {
      handled = super.onTransact(code, data, reply, flags);
    }
    else 
    {
      // Throws SecurityException when the parcel does not begin with this stub's descriptor token,
      // so parcels written for another interface never reach the switch.
      data.enforceInterface(getInterfaceDescriptor());
      handled = false;
    }
    if (handled) 
    {
      return true;
    }
    
    Status status = null;
    GoogleSignInAccount account = null; ConnectionResult connectionResult = null; SignInResponseInfo signInResponseInfo = null;
    SignInResultData signInResult = null; FavoriteBus favoritebus = null;
    // The cast runs for every user code, so the object must be a SignInStatusCallbacks, and code 8
    // further requires a SignInStatusReceiver.
    SignInStatusCallbacks callbacks = (SignInStatusCallbacks) this;
    switch (code)
        {
      case 4:
          status = ParcelReader.readParcelable(data, Status.CREATOR);
          break;
        case 3:
           connectionResult = ParcelReader.readParcelable(data, ConnectionResult.CREATOR);
           signInResponseInfo = ParcelReader.readParcelable(data, SignInResponseInfo.CREATOR);
           break;

       case 6:
           status = ParcelReader.readParcelable(data, Status.CREATOR);
           break;
        case 9:
          favoritebus = ParcelReader.readParcelable(data, FavoriteBus.CREATOR);
           break;
        case 7:
          status = ParcelReader.readParcelable(data, Status.CREATOR);
           account = ParcelReader.readParcelable(data, GoogleSignInAccount.CREATOR);
           break;
        case 8:
        signInResult = ParcelReader.readParcelable(data, SignInResultData.CREATOR);
          // the result is handled on the receiver's handler thread
          ((SignInStatusReceiver) callbacks).handler.post(new SignInStatusTask(((SignInStatusReceiver) callbacks), signInResult));
           break;
        default:
          return false;
        }
    // Writes the no-exception marker that the caller's reply reading expects before a call counts
    // as successful.
    reply.writeNoException();
    return true;
    
    }
  
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
}
