/*
 * Parses a hex-encoded profile into named raw byte fields and records on GlobalParams.MOZA_TYPE
 * which of two layouts the data used. The constructor stores the text and parses it straight away,
 * so a new instance is fully populated or the constructor throws. A cursor walks the byte array in
 * a fixed order. The only branch is on the total length: 134 bytes means one extra byte at offset
 * 74, and any other length uses the 133-byte layout. The static setMozaDeviceType applies the same
 * length rule without parsing, and both write the same global flag.
 */
package com.selronex.assistant.globalparams;

import com.selronex.assistant.utils.Util;

/**
 * Each byte field holds the value exactly as read, in Java's signed range, so a stored 0xC8 reads
 * back as -56. Callers must mask with 0xFF if they need 0 to 255. The fields are public and
 * mutable, and nothing here re-parses after construction.
 */
public class MozaProperty {
    /**
     * Offset 0 of the decoded data, the first byte the cursor in Init reads.
     */
    public byte PROFILE_ID;
    public byte ROLL_P;
    public byte ROLL_I;
    public byte ROLL_D;
    public byte ROLL_POWER;  //1 byte
    public byte ROLL_INVERT;
    public byte ROLL_POLES;
    public byte PITCH_P;
    public byte PITCH_I;
    public byte PITCH_D;
    public byte PITCH_POWER;
    public byte PITCH_INVERT;
    public byte PITCH_POLES;
    public byte YAW_P;
    public byte YAW_I;
    public byte YAW_D;
    public byte YAW_POWER;
    public byte YAW_INVERT;
    public byte YAW_POLES;
    public byte ACC_LIMIT;
    public byte EXT_FC_GAIN_ROLL;
    public byte EXT_FC_GAIN_PITCH;
    /**
     * The two-byte fields keep both bytes in stream order and are never combined into a number
     * here, so whoever interprets them decides the byte order.
     */
    public byte[] ROLL_RC_MIN_ANGLE;                 //*pos = 2 byte
    public byte[] ROLL_RC_MAX_ANGLE;                 //*pos = 2 byte
    public byte ROLL_RC_MODE;
    public byte ROLL_RC_LPF;
    public byte ROLL_RC_SPEED;
    public byte ROLL_RC_FOLLOW;
    public byte[] PITCH_RC_MIN_ANGLE;                //*pos = 2 byte
    public byte[] PITCH_RC_MAX_ANGLE;                //*pos = 2 byte
    public byte PITCH_RC_MODE;
    public byte PITCH_RC_LPF;
    public byte PITCH_RC_SPEED;
    public byte PITCH_RC_FOLLOW;
    public byte[] YAW_RC_MIN_ANGLE;   //*pos = 2 byte
    public byte[] YAW_RC_MAX_ANGLE;   //*pos = 2 byte
    public byte YAW_RC_MODE;
    public byte YAW_RC_LPF;
    public byte YAW_RC_SPEED;
    public byte YAW_RC_FOLLOW;
    public byte GYRO_TRUST;
    public byte USE_MODEL;
    public byte PWM_FREQ;
    public byte SERIAL_SPEED;
    public byte RC_TRIM_ROLL;
    public byte RC_TRIM_PITCH;
    public byte RC_TRIM_YAW;
    public byte RC_DEADBAND;
    public byte RC_EXPO_RATE;
    public byte RC_VIRT_MODE;
    public byte RC_MAP_ROLL;
    public byte RC_MAP_PITCH;
    public byte RC_MAP_YAW;
    public byte RC_MAP_CMD;
    public byte RC_MAP_FC_ROLL;
    public byte RC_MAP_FC_PITCH;
    public byte RC_MIX_FC_ROLL;
    public byte RC_MIX_FC_PITCH;
    public byte FOLLOW_MODE;
    public byte FOLLOW_DEADBAND;
    public byte FOLLOW_EXPO_RATE;
    public byte FOLLOW_OFFSET_ROLL;
    public byte FOLLOW_OFFSET_PITCH;
    public byte FOLLOW_OFFSET_YAW;
    public byte AXIS_TOP;
    public byte AXIS_RIGHT;
    public byte FRAME_AXIS_TOP;
    public byte FRAME_AXIS_RIGHT;
    /**
     * Only assigned when the input is 134 bytes long. Otherwise it keeps Java's default of 0, so 0
     * cannot tell an absent value from a real zero.
     */
    public byte FRAME_IMU_POS; //新版本设备独有
    public byte GYRO_LPF;
    public byte GYRO_SENS;
    public byte I2C_INTERNAL_PULLUPS;
    public byte SKIP_GYRO_CALIB;
    public byte RC_CMD_LOW;
    public byte RC_CMD_MID;
    public byte RC_CMD_HIGH;
    public byte MENU_CMD_1;
    public byte MENU_CMD_2;
    public byte MENU_CMD_3;
    public byte MENU_CMD_4;
    public byte MENU_CMD_5;
    public byte MENU_CMD_LONG;
    public byte OUTPUT_ROLL;
    public byte OUTPUT_PITCH;
    public byte OUTPUT_YAW;
    public byte[] BAT_THRESHOLD_ALARM;   //*pos= 2 byte
    public byte[] BAT_THRESHOLD_MOTORS;  //*pos = 2 byte
    public byte[] BAT_COMP_REF;  //*pos = 2 byte
    public byte BEEPER_MODES;
    public byte FOLLOW_ROLL_MIX_START;
    public byte FOLLOW_ROLL_MIX_RANGE;
    public byte BOOSTER_POWER_ROLL;
    public byte BOOSTER_POWER_PITCH;
    public byte BOOSTER_POWER_YAW;
    public byte FOLLOW_SPEED_ROLL;
    public byte FOLLOW_SPEED_PITCH;
    public byte FOLLOW_SPEED_YAW;
    public byte FRAME_ANGLE_FROM_MOTORS;
    /**
     * Always sized to 25 and copied byte by byte, so any change to this count shifts the offsets
     * of CUR_IMU and CUR_PROFILE_ID.
     */
    public byte[] RESERVED_BYTES;     //25
    /**
     * CUR_IMU and CUR_PROFILE_ID are the last two bytes read. They sit at offsets 131 and 132 in
     * the 133-byte layout, and at 132 and 133 in the 134-byte layout.
     */
    public byte CUR_IMU;
    public byte CUR_PROFILE_ID;
    public String profileString;

    /**
     * Parsing runs inside the constructor, so a too-short or unparsable string surfaces as an
     * exception from new. Creating any instance also overwrites the global device type.
     */
    public MozaProperty(String profileString) {
        this.profileString = profileString;
        Init();  //解析数据
    }

    //解析配置文件，profileString为待解析的字符串
    private void Init() {
        // pos is the single read cursor. Each field read uses pos++ and advances it by exactly
        // one, so the order of these assignments is the wire layout, and inserting or moving a
        // line shifts every later field.
        int pos = 0;
        byte[] profileBytes = Util.hexString2ByteArray(this.profileString);
        // The length is only used for the layout check below. No bound is checked before reading,
        // so input shorter than the layout needs throws ArrayIndexOutOfBoundsException partway
        // through.
        int profileHexLength = profileBytes.length;
        PROFILE_ID = profileBytes[pos++];     //-----0 byte
        ROLL_P = profileBytes[pos++];              //1 byte
        ROLL_I = profileBytes[pos++];              //2 byte
        ROLL_D = profileBytes[pos++];              //3 byte
        ROLL_POWER = profileBytes[pos++];          //4 byte
        ROLL_INVERT = profileBytes[pos++];         //5 byte
        ROLL_POLES = profileBytes[pos++];          //6 byte
        PITCH_P = profileBytes[pos++];            //7 byte
        PITCH_I = profileBytes[pos++];            //8 byte
        PITCH_D = profileBytes[pos++];            //9 byte
        PITCH_POWER = profileBytes[pos++];        //10 byte
        PITCH_INVERT = profileBytes[pos++];       //11 byte
        PITCH_POLES = profileBytes[pos++];         //12 byte
        YAW_P = profileBytes[pos++];               //13 byte
        YAW_I = profileBytes[pos++];               //14 byte
        YAW_D = profileBytes[pos++];               //15 byte
        YAW_POWER = profileBytes[pos++];            //16 byte
        YAW_INVERT = profileBytes[pos++];           //17 byte
        YAW_POLES = profileBytes[pos++];           //18 byte
        ACC_LIMIT = profileBytes[pos++];          //19 byte
        EXT_FC_GAIN_ROLL = profileBytes[pos++];                //20 byte
        // Offset 21. The axis angle pairs that follow take offsets 22 to 23 and 24 to 25 for roll,
        // then the same pattern for pitch and yaw.
        EXT_FC_GAIN_PITCH = profileBytes[pos++];
        ROLL_RC_MIN_ANGLE = new byte[2];
        ROLL_RC_MIN_ANGLE[0] = profileBytes[pos++];
        ROLL_RC_MIN_ANGLE[1] = profileBytes[pos++];
        ROLL_RC_MAX_ANGLE = new byte[2];
        ROLL_RC_MAX_ANGLE[0] = profileBytes[pos++];
        ROLL_RC_MAX_ANGLE[1] = profileBytes[pos++];
        ROLL_RC_MODE = profileBytes[pos++];    //26 byte
        ROLL_RC_LPF = profileBytes[pos++];
        ROLL_RC_SPEED = profileBytes[pos++];
        ROLL_RC_FOLLOW = profileBytes[pos++];   //29 byte
        PITCH_RC_MIN_ANGLE = new byte[2];
        PITCH_RC_MIN_ANGLE[0] = profileBytes[pos++];
        PITCH_RC_MIN_ANGLE[1] = profileBytes[pos++]; //31 byte
        PITCH_RC_MAX_ANGLE = new byte[2];
        PITCH_RC_MAX_ANGLE[0] = profileBytes[pos++];
        PITCH_RC_MAX_ANGLE[1] = profileBytes[pos++];  //33 byte
        PITCH_RC_MODE = profileBytes[pos++];
        PITCH_RC_LPF = profileBytes[pos++];
        PITCH_RC_SPEED = profileBytes[pos++];
        PITCH_RC_FOLLOW = profileBytes[pos++];    //37 byte
        YAW_RC_MIN_ANGLE = new byte[2];
        YAW_RC_MIN_ANGLE[0] = profileBytes[pos++];
        YAW_RC_MIN_ANGLE[1] = profileBytes[pos++];  //39 byte
        YAW_RC_MAX_ANGLE = new byte[2];
        YAW_RC_MAX_ANGLE[0] = profileBytes[pos++];
        YAW_RC_MAX_ANGLE[1] = profileBytes[pos++]; //41 byte
        YAW_RC_MODE = profileBytes[pos++];
        YAW_RC_LPF = profileBytes[pos++];
        YAW_RC_SPEED = profileBytes[pos++];
        YAW_RC_FOLLOW = profileBytes[pos++];     //45 byte
        GYRO_TRUST = profileBytes[pos++];
        USE_MODEL = profileBytes[pos++];
        PWM_FREQ = profileBytes[pos++];
        SERIAL_SPEED = profileBytes[pos++];  //49 byte
        RC_TRIM_ROLL = profileBytes[pos++];
        RC_TRIM_PITCH = profileBytes[pos++];
        RC_TRIM_YAW = profileBytes[pos++];
        RC_DEADBAND = profileBytes[pos++];
        RC_EXPO_RATE = profileBytes[pos++];
        RC_VIRT_MODE = profileBytes[pos++];
        RC_MAP_ROLL = profileBytes[pos++];
        RC_MAP_PITCH = profileBytes[pos++]; //57 byte
        RC_MAP_YAW = profileBytes[pos++];
        RC_MAP_CMD = profileBytes[pos++];
        RC_MAP_FC_ROLL = profileBytes[pos++];
        RC_MAP_FC_PITCH = profileBytes[pos++];  //61 byte
        RC_MIX_FC_ROLL = profileBytes[pos++];
        RC_MIX_FC_PITCH = profileBytes[pos++];
        FOLLOW_MODE = profileBytes[pos++];
        FOLLOW_DEADBAND = profileBytes[pos++];  //65 byte
        FOLLOW_EXPO_RATE = profileBytes[pos++];
        FOLLOW_OFFSET_ROLL = profileBytes[pos++];
        FOLLOW_OFFSET_PITCH = profileBytes[pos++];
        FOLLOW_OFFSET_YAW = profileBytes[pos++];  //69 byte
        AXIS_TOP = profileBytes[pos++];
        AXIS_RIGHT = profileBytes[pos++];
        FRAME_AXIS_TOP = profileBytes[pos++];
        // Offset 73. After this read pos is 74, the point where the two layouts diverge.
        FRAME_AXIS_RIGHT = profileBytes[pos++];  //73 byte
        //长度为134，说明是新版本电机配置数据
        if (profileHexLength == 134) {
            // In the 134-byte layout this byte is offset 74, and every field after it sits one
            // offset later than in the old layout.
            FRAME_IMU_POS = profileBytes[pos++];
            // The global flag is set before the remaining reads. If a later read throws, the flag
            // still reflects this input's length.
            GlobalParams.MOZA_TYPE = 2;  //设置新版本设备
        } else {
            GlobalParams.MOZA_TYPE = 1;//设置原版本设备
        }
        // GYRO_LPF is at offset 74 or 75. The 59 bytes from here to the end give totals of 74 + 59
        // = 133 and 75 + 59 = 134. For a length of 135 or more, the old layout is read and the
        // trailing bytes are left unread.
        GYRO_LPF = profileBytes[pos++];
        GYRO_SENS = profileBytes[pos++];
        I2C_INTERNAL_PULLUPS = profileBytes[pos++];
        SKIP_GYRO_CALIB = profileBytes[pos++];
        RC_CMD_LOW = profileBytes[pos++];
        RC_CMD_MID = profileBytes[pos++];
        RC_CMD_HIGH = profileBytes[pos++];
        MENU_CMD_1 = profileBytes[pos++];
        MENU_CMD_2 = profileBytes[pos++];
        MENU_CMD_3 = profileBytes[pos++];
        MENU_CMD_4 = profileBytes[pos++];
        MENU_CMD_5 = profileBytes[pos++];
        MENU_CMD_LONG = profileBytes[pos++];
        OUTPUT_ROLL = profileBytes[pos++];
        OUTPUT_PITCH = profileBytes[pos++];
        OUTPUT_YAW = profileBytes[pos++];
        BAT_THRESHOLD_ALARM = new byte[2];
        BAT_THRESHOLD_ALARM[0] = profileBytes[pos++];
        BAT_THRESHOLD_ALARM[1] = profileBytes[pos++];
        BAT_THRESHOLD_MOTORS = new byte[2];
        BAT_THRESHOLD_MOTORS[0] = profileBytes[pos++];
        BAT_THRESHOLD_MOTORS[1] = profileBytes[pos++];
        BAT_COMP_REF = new byte[2];
        BAT_COMP_REF[0] = profileBytes[pos++];
        BAT_COMP_REF[1] = profileBytes[pos++];
        BEEPER_MODES = profileBytes[pos++];
        FOLLOW_ROLL_MIX_START = profileBytes[pos++];
        FOLLOW_ROLL_MIX_RANGE = profileBytes[pos++];
        BOOSTER_POWER_ROLL = profileBytes[pos++];
        BOOSTER_POWER_PITCH = profileBytes[pos++];
        BOOSTER_POWER_YAW = profileBytes[pos++];
        FOLLOW_SPEED_ROLL = profileBytes[pos++];
        FOLLOW_SPEED_PITCH = profileBytes[pos++];
        FOLLOW_SPEED_YAW = profileBytes[pos++];
        FRAME_ANGLE_FROM_MOTORS = profileBytes[pos++];
        // Tracing the old layout, FRAME_ANGLE_FROM_MOTORS ends at offset 105, so these 25 bytes
        // cover offsets 106 to 130.
        RESERVED_BYTES = new byte[25];
        RESERVED_BYTES[0] = profileBytes[pos++];
        RESERVED_BYTES[1] = profileBytes[pos++];
        RESERVED_BYTES[2] = profileBytes[pos++];
        RESERVED_BYTES[3] = profileBytes[pos++];
        RESERVED_BYTES[4] = profileBytes[pos++];
        RESERVED_BYTES[5] = profileBytes[pos++];
        RESERVED_BYTES[6] = profileBytes[pos++];
        RESERVED_BYTES[7] = profileBytes[pos++];
        RESERVED_BYTES[8] = profileBytes[pos++];
        RESERVED_BYTES[9] = profileBytes[pos++];
        RESERVED_BYTES[10] = profileBytes[pos++];
        RESERVED_BYTES[11] = profileBytes[pos++];
        RESERVED_BYTES[12] = profileBytes[pos++];
        RESERVED_BYTES[13] = profileBytes[pos++];
        RESERVED_BYTES[14] = profileBytes[pos++];
        RESERVED_BYTES[15] = profileBytes[pos++];
        RESERVED_BYTES[16] = profileBytes[pos++];
        RESERVED_BYTES[17] = profileBytes[pos++];
        RESERVED_BYTES[18] = profileBytes[pos++];
        RESERVED_BYTES[19] = profileBytes[pos++];
        RESERVED_BYTES[20] = profileBytes[pos++];
        RESERVED_BYTES[21] = profileBytes[pos++];
        RESERVED_BYTES[22] = profileBytes[pos++];
        RESERVED_BYTES[23] = profileBytes[pos++];
        RESERVED_BYTES[24] = profileBytes[pos++];
        CUR_IMU = profileBytes[pos++];
        // This is the final read. pos ends at 133 or 134, equal to the layout size, so no bytes
        // beyond it are consulted.
        CUR_PROFILE_ID = profileBytes[pos++];
    }

    public String hex2DecimalString(String hexString) {
        // The input is parsed as base 16 and returned in base 10, so "1A" yields "26" and "FF"
        // yields "255". Non-hex text, an empty string, or a value above 7FFFFFFF throws
        // NumberFormatException.
        return Integer.valueOf(hexString, 16).toString();
    }

    public String getDecimalString(byte temp) {
        // Hands the signed field byte to the shared utility, which produces the decimal text. No
        // conversion happens here.
        return Util.hexByte2decimalString(temp);
    }

    //根据配置数据的字节长度设置设备类型，返回设备类型描述
    public static String setMozaDeviceType(String hexStr) {
        // Applies the same 134-byte rule as Init but decodes nothing else, so it can classify data
        // without building a full property object. It returns a label for display.
        byte[] byteArray = Util.hexString2ByteArray(hexStr);

        // Every other length, including inputs too short to parse at all, falls into type 1.
        if (byteArray.length == 134) {   //134的文本数据，对应新的设备
            GlobalParams.MOZA_TYPE = 2;
            return "新版本设备";
        } else {
            GlobalParams.MOZA_TYPE = 1;
            return "老版本设备";
        }
    }

}
