package unnamed;

//==============================================================================
// Encodes a string argument for a VM
//==============================================================================
public class ZeroGVM {

   public String value;
   public String name;
   public int type;
   public byte[] data;

   public ZeroGVM() {
      // With no type given, data stays null.
      this.type = 3; // type is invalid
   }

   public ZeroGVM(int type, String value, String name ) throws Exception {
      this.value = value;
      this.name = name;
      this.type = type;

      switch( type ) {
          case 0:  // mark: (0x00 0x00 0x00 0x00), string, 0x00
            // mark the type and null terminate, increment value's length by 1 for null termination byte
            data = new byte[ 4 + value.length() + 1 ];
            data[ 0 ] = 0x00;
            data[ 1 ] = 0x00;
            data[ 2 ] = 0x00;
            data[ 3 ] = 0x00;

            for ( int i = 0; i < value.length(); i++ ) {
               // Only the low 8 bits of each char are kept. A null value throws
               // NullPointerException.
               data[ 4 + i ] = (byte) value.charAt( i );
            }

            data[ 4 + value.length() ] = 0x00;  // NULL

            break;
            
          case 1:  // mark: (0x00 0x00 0x00 0x01), string, 0x00
            // mark the type and null terminate, increment value's length by 1 for null termination byte
            data = new byte[ 4 + value.length() + 1 ];
            data[ 0 ] = 0x00;
            data[ 1 ] = 0x00;
            data[ 2 ] = 0x00;
            data[ 3 ] = 0x01;

            for ( int i = 0; i < value.length(); i++ ) {
               data[ 4 + i ] = (byte) value.charAt( i );
            }

            data[ 4 + value.length() ] = 0x00;  // NULL

            break;
            
          case 2:  // mark: (0x00 0x00 0x00 0x02), string, 0x00
            // mark the type and null terminate, increment value's length by 1 for null termination byte
            data = new byte[ 4 + value.length() + 1 ];
            data[ 0 ] = 0x00;
            data[ 1 ] = 0x00;
            data[ 2 ] = 0x00;
            data[ 3 ] = 0x02;

            for ( int i = 0; i < value.length(); i++ ) {
               data[ 4 + i ] = (byte) value.charAt( i );
            }

            data[ 4 + value.length() ] = 0x00;  // NULL

            break;
            
          default:
             // Only types 0, 1 and 2 are accepted.
             throw new Exception( "VM.<init> unknown vm type." );
      }
   }
}
