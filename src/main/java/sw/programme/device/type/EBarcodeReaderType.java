/*
 * Names and decodes barcode reader module types, each constant carrying a numeric code equal to
 * its position, from None at 0 to SE4100_2D at 23. fromValue turns a received code back into a
 * constant, accepting the raw number as well as its character forms, and falls back to None for
 * anything it does not recognise. getName gives a display label for every reader except None,
 * while getNameForDenso labels only two readers and returns "None" for the rest. fromValue matches
 * literal codes in its own switch and never reads getValue, so the numbering exists twice.
 */
package sw.programme.device.type;

/** EBarcodeReaderType **/
public enum EBarcodeReaderType {

    None(0),
    Motorola_SE955_E(1),
    Motorola_SE955_I(2),
    Motorola_SE4500(3),
    Motorola_SE965HP(4),
    Motorola_SE4500_PL4507(5),
    Motorola_SE4500DL_PL4507(6),
    Intermec_EX25(7),
    Motorola_SE1524(8),
    CL_1D_SM1(9),
    SR4750(10),
    MR4750(11),
    Motorola_SE965_I(12),
    Motorola_SE965_E(13),
    CL_2D_SM2(14),
    PL3307_SE4750(15),
    SE4750SR_L_2D(16),
    SE4850ER_IM000R(17),
    CL_2D_SM2_SDC(18),
    N6703_2D(19),
    SE4770_2D(20),
    SM4_SDC_2D(21),
    Zebra_4750DP_2D(22),
    SE4100_2D(23);

    /**
     * Set once by the constructor and returned by getValue; fromValue repeats these codes as
     * literal cases instead of reading them, so changing a number here needs the matching cases
     * below changed too.
     */
    private int mValue;

    /** EBarcodeReaderType(value) **/
    EBarcodeReaderType(int value) {
        mValue = value;
    }

    /** getValue() **/
    public int getValue() {
        return mValue;
    }

    /** getNameForDenso() **/
    public String getNameForDenso() {

        // Only two readers have a label in this set; every other constant, None included, falls to
        // "None".
        switch (this) {

            // Motorola_SE4500
            case Motorola_SE4500:{
                return "2D Imager";
            }

            // PL3307_SE4750
            case PL3307_SE4750:{
                return "2D-H Imager";
            }

            default:{
                return "None";
            }
        }

    }

    /** getName() **/
    public String getName() {

        // Each constant except None has its own label, and None shares the default with any case
        // not listed, so a new constant needs its own case here or it will show as "None".
        switch (this) {

            // Motorola_SE4500
            case Motorola_SE4500:{
                return "2D Reader (SE4500)";
            }

            // PL3307_SE4750
            case PL3307_SE4750:{
                return "2D Reader (SE4750+PL3307)";
            }

            // Motorola_SE955_E
            case Motorola_SE955_E:{
                return "1D Reader (SE955)";
            }

            // Motorola_SE955_I
            case Motorola_SE955_I:{
                return "1D Reader (SE955_I)";
            }

            // Motorola 1D (SE965)
            case Motorola_SE965HP:{
                return "1D Reader (SE965)";
            }

            // Motorola_SE4500_PL4507
            case Motorola_SE4500_PL4507:{
                return "2D Reader (SE4500+PL4507)";
            }

            // Motorola_SE4500DL_PL4507
            case Motorola_SE4500DL_PL4507:{
                return "2D Reader (SE4500DL+PL4507)";
            }

            // 2D Reader (EX25)
            case Intermec_EX25:{
                return "2D Reader (EX25)";
            }

            // 2D Reader (SE1524)
            case Motorola_SE1524:{
                return "2D Reader (SE1524)";
            }

            // CL_1D_SM1
            case CL_1D_SM1:{
                return "1D Reader (SM1)";
            }

            // SR4750
            case SR4750:{
                return "2D Reader (SR4750)";
            }

            // MR4750
            case MR4750:{
                return "2D Reader (MR4750)";
            }

            // Motorola_SE965_I
            case Motorola_SE965_I:{
                return "2D Reader (SE965 I)";
            }

            // Motorola_SE965_E
            case Motorola_SE965_E:{
                return "2D Reader (SE965 E)";
            }

            // CL_2D_SM2
            case CL_2D_SM2:{
                return "2D Reader (SM2)";
            }

            // SE4750SR_L_2D
            case SE4750SR_L_2D:{
                return "2D Reader (SE4750SR L)";
            }

            // SE4850ER_IM000R
            case SE4850ER_IM000R:{
                return "2D Reader (SE4850ER I)";
            }

            // CL_2D_SM2_SDC
            case CL_2D_SM2_SDC:{
                return "2D Reader (SM2+SDC)";
            }

            // N6703_2D
            case N6703_2D:{
                return "2D Reader (N6703)";
            }

            // SE4770_2D
            case SE4770_2D:{
                return "2D Reader (SE4770)";
            }

            // SM4_SDC_2D
            case SM4_SDC_2D:{
                return "2D Reader (SM4+SDC)";
            }

            // Zebra_4750DP_2D
            case Zebra_4750DP_2D:{
                return "2D Reader (4750DP)";
            }

            // SE4100_2D
            case SE4100_2D:{
                return "2D Reader (SE4100)";
            }

            default:{
                return "None";
            }
        }
    }

    /** fromValue **/
    public static EBarcodeReaderType fromValue(char nValue) {
        // A char is widened to its numeric value, so '3' becomes 0x33 and resolves through the
        // character table in fromValue(int) to Motorola_SE4500, the same type the raw code 0x03
        // gives.
        return fromValue((int)nValue);
    }

    /** fromValue **/
    public static EBarcodeReaderType fromValue(int nValue) {

        // switch
        switch (nValue) {

            // First table: raw codes 0x00 to 0x17 map one-to-one onto the constant values 0 to 23,
            // for example 0x0F gives PL3307_SE4750.
            case 0x00:{
                return EBarcodeReaderType.None;
            }

            case 0x01:{
                return EBarcodeReaderType.Motorola_SE955_E;
            }

            case 0x02:{
                return EBarcodeReaderType.Motorola_SE955_I;
            }

            case 0x03:{
                return EBarcodeReaderType.Motorola_SE4500;
            }

            case 0x04:{
                return EBarcodeReaderType.Motorola_SE965HP;
            }

            case 0x05:{
                return EBarcodeReaderType.Motorola_SE4500_PL4507;
            }

            case 0x06:{
                return EBarcodeReaderType.Motorola_SE4500DL_PL4507;
            }

            case 0x07:{
                return EBarcodeReaderType.Intermec_EX25;
            }

            case 0x08:{
                return EBarcodeReaderType.Motorola_SE1524;
            }

            case 0x09:{
                return EBarcodeReaderType.CL_1D_SM1;
            }

            case 0x0A:{
                return EBarcodeReaderType.SR4750;
            }

            case 0x0B:{
                return EBarcodeReaderType.MR4750;
            }

            case 0x0C:{
                return EBarcodeReaderType.Motorola_SE965_I;
            }

            case 0x0D:{
                return EBarcodeReaderType.Motorola_SE965_E;
            }

            case 0x0E:{
                return EBarcodeReaderType.CL_2D_SM2;
            }

            case 0x0F:{
                return EBarcodeReaderType.PL3307_SE4750;
            }

            case 0x10:{
                return EBarcodeReaderType.SE4750SR_L_2D;
            }

            case 0x11:{
                return EBarcodeReaderType.SE4850ER_IM000R;
            }

            case 0x12:{
                return EBarcodeReaderType.CL_2D_SM2_SDC;
            }

            case 0x13:{
                return EBarcodeReaderType.N6703_2D;
            }

            case 0x14:{
                return EBarcodeReaderType.SE4770_2D;
            }

            case 0x15:{
                return EBarcodeReaderType.SM4_SDC_2D;
            }

            case 0x16:{
                return EBarcodeReaderType.Zebra_4750DP_2D;
            }

            case 0x17:{
                return EBarcodeReaderType.SE4100_2D;
            }

            default:{

                // Second table, for codes sent as characters: digits '0' to '9' (0x30 to 0x39)
                // stand for values 0 to 9 and upper-case 'A' to 'N' (0x41 to 0x4E) continue with
                // 10 to 23, so 'F' (0x46) gives PL3307_SE4750 just like raw 0x0F.
                switch (nValue) {

                    // '0' maps to None, the same constant as raw 0x00, so a zero code gives None
                    // in either form.
                    case 0x30:{
                        return EBarcodeReaderType.None;
                    }

                    case 0x31:{
                        return EBarcodeReaderType.Motorola_SE955_E;
                    }

                    case 0x32:{
                        return EBarcodeReaderType.Motorola_SE955_I;
                    }

                    case 0x33:{
                        return EBarcodeReaderType.Motorola_SE4500;
                    }

                    case 0x34:{
                        return EBarcodeReaderType.Motorola_SE965HP;
                    }

                    case 0x35:{
                        return EBarcodeReaderType.Motorola_SE4500_PL4507;
                    }

                    case 0x36:{
                        return EBarcodeReaderType.Motorola_SE4500DL_PL4507;
                    }

                    case 0x37:{
                        return EBarcodeReaderType.Intermec_EX25;
                    }

                    case 0x38:{
                        return EBarcodeReaderType.Motorola_SE1524;
                    }

                    case 0x39:{
                        return EBarcodeReaderType.CL_1D_SM1;
                    }

                    // The jump from 0x39 to 0x41 skips the characters between '9' and 'A'; those
                    // codes reach the innermost default and give None.
                    case 0x41:{
                        return EBarcodeReaderType.SR4750;
                    }

                    case 0x42:{
                        return EBarcodeReaderType.MR4750;
                    }

                    case 0x43:{
                        return EBarcodeReaderType.Motorola_SE965_I;
                    }

                    case 0x44:{
                        return EBarcodeReaderType.Motorola_SE965_E;
                    }

                    case 0x45:{
                        return EBarcodeReaderType.CL_2D_SM2;
                    }

                    case 0x46:{
                        return EBarcodeReaderType.PL3307_SE4750;
                    }

                    case 0x47:{
                        return EBarcodeReaderType.SE4750SR_L_2D;
                    }

                    case 0x48:{
                        return EBarcodeReaderType.SE4850ER_IM000R;
                    }

                    case 0x49:{
                        return EBarcodeReaderType.CL_2D_SM2_SDC;
                    }

                    case 0x4A:{
                        return EBarcodeReaderType.N6703_2D;
                    }

                    case 0x4B:{
                        return EBarcodeReaderType.SE4770_2D;
                    }

                    case 0x4C:{
                        return EBarcodeReaderType.SM4_SDC_2D;
                    }

                    case 0x4D:{
                        return EBarcodeReaderType.Zebra_4750DP_2D;
                    }

                    case 0x4E:{
                        return EBarcodeReaderType.SE4100_2D;
                    }

                    default:{

                        // Third table: lower-case 'a' to 'n' (0x61 to 0x6E) map like their
                        // upper-case letters, so 'f' also gives PL3307_SE4750; the digits have no
                        // separate lower-case form.
                        switch (nValue) {

                            case 0x61:{
                                return EBarcodeReaderType.SR4750;
                            }

                            case 0x62:{
                                return EBarcodeReaderType.MR4750;
                            }

                            case 0x63:{
                                return EBarcodeReaderType.Motorola_SE965_I;
                            }

                            case 0x64:{
                                return EBarcodeReaderType.Motorola_SE965_E;
                            }

                            case 0x65:{
                                return EBarcodeReaderType.CL_2D_SM2;
                            }

                            case 0x66:{
                                return EBarcodeReaderType.PL3307_SE4750;
                            }

                            case 0x67:{
                                return EBarcodeReaderType.SE4750SR_L_2D;
                            }

                            case 0x68:{
                                return EBarcodeReaderType.SE4850ER_IM000R;
                            }

                            case 0x69:{
                                return EBarcodeReaderType.CL_2D_SM2_SDC;
                            }

                            case 0x6A:{
                                return EBarcodeReaderType.N6703_2D;
                            }

                            case 0x6B:{
                                return EBarcodeReaderType.SE4770_2D;
                            }

                            case 0x6C:{
                                return EBarcodeReaderType.SM4_SDC_2D;
                            }

                            case 0x6D:{
                                return EBarcodeReaderType.Zebra_4750DP_2D;
                            }

                            case 0x6E:{
                                return EBarcodeReaderType.SE4100_2D;
                            }

                            // Every code outside the three tables, including negative values and
                            // 0x18 to 0x2F, ends here as None, so a caller cannot tell an
                            // unrecognised code from a real None.
                            default:{
                                return EBarcodeReaderType.None;
                            }

                        } // End of switch

                    }

                } // End of switch

            }

        } // End of switch

    }

}
