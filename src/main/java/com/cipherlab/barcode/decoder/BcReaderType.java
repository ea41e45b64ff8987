/*
 * Enumerates reader types, each tied to a fixed int code, and converts between the two in both
 * directions.
 */
package com.cipherlab.barcode.decoder;

public enum BcReaderType
{
    None(0),
    Moto_1D_SE955(1),
    Moto_2D_4500(3),
    Moto_1D_SE965(4),
    Moto_2D_PL4507(5),
    Intermec_2D_EX25(7),
    Moto_1D_SE1524(8),
    CL_1D_SM1(9);

    private final int value;
    private BcReaderType(int value) {
        this.value = value;
    }

    public int getValue() {return value;}

    /**
     * Maps an int code back to its constant; codes with no constant, such as 2, 6 or any negative
     * number, return None, so valueOf(2).getValue() gives 0, not 2.
     */
    public static BcReaderType valueOf(int value) {
        switch (value) {
            case 1:
                return Moto_1D_SE955;
            case 3:
                return Moto_2D_4500;
            case 4:
                return Moto_1D_SE965;
            case 5:
                return Moto_2D_PL4507;
            case 7:
                return Intermec_2D_EX25;
            case 8:
                return Moto_1D_SE1524;
            case 9:
                return CL_1D_SM1;
            default:
                return None;
        }
    }

    public int value() {return value;}
}
