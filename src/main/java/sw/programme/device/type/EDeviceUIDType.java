/*
 * Lists the kinds of identifier a device can report. Each one pairs a stored integer code with a
 * display name, and a code can be turned back into its constant.
 */
package sw.programme.device.type;

/**
 * 장치의 UID 타입
 */
public enum EDeviceUIDType
{
   None(0, "None"), MacAddress(1, "MAC Address"), IMEI(2, "IMEI"), SerialNumber(3, "Serial Number");

   private int mValue;
   private String mName;

   EDeviceUIDType(int value, String name)
   {
      mValue = value;
      mName = name;
   }

   public int getValue()
   {
      return mValue;
   }

   public String getName()
   {
      return mName;
   }

   /**
    * Any code other than 1, 2 or 3, negatives included, falls back to None. So
    * fromValue(x.getValue()) returns x for every constant.
    */
   public static EDeviceUIDType fromValue(int value)
   {
      switch (value)
      {
         case 1:
            return MacAddress;
         case 2:
            return IMEI;
         case 3:
            return SerialNumber;
         case 0:
         default:
            return None;
      }
   }

} // enum EDeviceUIDType
