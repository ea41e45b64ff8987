/*
 * Maps RFID reader codes to constants that carry a display name; the char and int lookups share
 * one switch.
 */
package sw.programme.device.type;

/**
 * RFID 종류
 */
public enum ERfidReaderType
{
   None(0, "None"), RFID(1, "RFID");

   private int mValue;
   private String mName;

   ERfidReaderType(int value, String name)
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

   public static ERfidReaderType fromValue(char value)
   {
      return fromValue((int)value);
   }

   /**
    * Both the number 1 and the character '1' (code 49, reached through the char overload) give
    * RFID. Anything else, '0' included, gives None, while RFID.getValue() is always 1.
    */
   public static ERfidReaderType fromValue(int value)
   {
      switch (value)
      {
         case 1:
         case '1': // value를 '1' 또는 1 모두 지정할 수 있는 옵션
            return RFID;
         case 0:
         default:
            return None;
      }
   }

} // enum ERfidReaderType
