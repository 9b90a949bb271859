package com.app.core;

import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Picks the first matching entry in ROM_LIST and caches it for later calls.
 */
public class RomDetector {
    
    public static abstract class Rom {
    
        /**
         * Returns the text from the first digit to the end: "V12.5" gives "12.5". An empty string,
         * or one with no digit, gives "".
         */
        protected String extractVersionDigits(String version) {
            if (TextUtils.isEmpty(version)) return "";
            int start = -1;
            int length = version.length();
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (Character.isDigit(version.charAt(index))) {
                    start = index;
                    break;
                } else {
                    index++;
                }
            }
            return start != -1 ? version.substring(start, version.length()) : "";
        }
        
        public abstract String getName();
        
        public abstract String getVersion();
        
        protected abstract boolean matches();
    }
    
    private static class BrandRom extends Rom {
        private String brand;
        private String displayName;
        private String versionProperty;
        
        public BrandRom(String brand, String displayName, String versionProperty) {
            this.brand = brand;
            this.displayName = displayName;
            this.versionProperty = versionProperty;
        }
        
        @Override
        public String getName() {
            return this.displayName;
        }
        
        @Override
        public String getVersion() {
            // An unset or empty property yields "".
            String version = DebugConfig.getSystemProperty(this.versionProperty, "");
            if (!TextUtils.isEmpty(version)) return extractVersionDigits(version);
            return "";
        }
        
        @Override
        protected boolean matches() {
            // Compared case-insensitively with Build.BRAND; an empty brand never matches.
            return !TextUtils.isEmpty(this.brand) && this.brand.equalsIgnoreCase(Build.BRAND);
        }
    }
    
    private static class UnknownRom extends Rom {
        private UnknownRom() {
        }
        
        @Override
        public String getName() {
            return "unknow";
        }
        
        @Override
        public String getVersion() {
            return "unknow";
        }
        
        @Override
        protected boolean matches() {
            return false;
        }
        
    }
    
    private static class YunOsRom extends Rom {
        private YunOsRom() {
        }
        
        @Override
        public String getName() {
            return "yunos";
        }
        
        @Override
        public String getVersion() {
            return DebugConfig.getSystemProperty("ro.yunos.version", "");
        }
        
        @Override
        protected boolean matches() {
            // Matches when the version property is set, or when java.vm.name contains "lemur" in
            // any case.
            String yunosVersion = DebugConfig.getSystemProperty("ro.yunos.version", "");
            String vmName = DebugConfig.getSystemProperty("java.vm.name", "");
            return !TextUtils.isEmpty(yunosVersion) || (!TextUtils.isEmpty(vmName) && vmName.toLowerCase().contains("lemur"));
        }
    }
    
    private static final UnknownRom UNKNOWN_ROM = new UnknownRom();
    private static final List<Rom> ROM_LIST = new LinkedList<>();
    static {
        ROM_LIST.add(new YunOsRom());
        ROM_LIST.add(new BrandRom("vivo", "Funtouch OS", "ro.vivo.os.build.display.id"));
        ROM_LIST.add(new BrandRom("oppo", "Color OS", "ro.build.version.opporom"));
        ROM_LIST.add(new BrandRom("huawei", "EMUI", "ro.build.version.emui"));
        ROM_LIST.add(new BrandRom("honor", "EMUI", "ro.build.version.emui"));
        ROM_LIST.add(new BrandRom("Xiaomi", "MIUI", "ro.build.version.incremental"));
        ROM_LIST.add(new BrandRom("Meizu", "Flyme OS", "ro.build.display.id"));
        ROM_LIST.add(new BrandRom("gionee", "Amigo", "ro.build.display.id"));
    }
    private static Rom cachedRom = null;
    
    /**
     * The no-match result is cached too, so the list is scanned at most once when only one thread
     * calls this.
     */
    public static Rom getRom() {
        Rom rom = cachedRom;
        if (rom != null) return rom;
        Iterator<Rom> it = ROM_LIST.iterator();
        while (true) {
            if (!it.hasNext()) {
                cachedRom = UNKNOWN_ROM;
                break;
            }
            Rom next = it.next();
            if (next.matches()) {
                cachedRom = next;
                break;
            }
        }
        return cachedRom;
    }
}
