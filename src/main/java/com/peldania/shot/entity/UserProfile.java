package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Kullanıcı Profil Entity'si - rozet sistemi
 */
public class UserProfile {
    
    @SerializedName("id")
    @Expose
    private Integer id;
    
    @SerializedName("name")
    @Expose
    private String name;
    
    @SerializedName("image")
    @Expose
    private String image;
    
    @SerializedName("bio")
    @Expose
    private String bio;
    
    @SerializedName("favorite_title")
    @Expose
    private String favoriteTitle;
    
    @SerializedName("favorite_poster")
    @Expose
    private String favoritePoster;
    
    @SerializedName("points")
    @Expose
    private int points;
    
    @SerializedName("comment_count")
    @Expose
    private int commentCount;
    
    @SerializedName("member_since")
    @Expose
    private String memberSince;
    
    @SerializedName("twitter")
    @Expose
    private String twitter;
    
    @SerializedName("instagram")
    @Expose
    private String instagram;
    
    @SerializedName("daily_streak")
    @Expose
    private int dailyStreak;
    
    @SerializedName("is_admin")
    @Expose
    private boolean isAdmin;

    // Getters
    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getBio() { return bio; }
    public String getFavoriteTitle() { return favoriteTitle; }
    public String getFavoritePoster() { return favoritePoster; }
    public int getPoints() { return points; }
    public int getCommentCount() { return commentCount; }
    public String getMemberSince() { return memberSince; }
    public String getTwitter() { return twitter; }
    public String getInstagram() { return instagram; }
    public int getDailyStreak() { return dailyStreak; }
    public boolean isAdmin() { return isAdmin; }

    // ==================== ROZET HESAPLAMALARI ====================

    /**
     * Kullanıcının seviyesini hesaplar (0-7)
     * Admin her zaman en üst seviyeye sahiptir (8)
     */
    public int getBadgeLevel() {
        // Admin her zaman en üst seviye
        if (isAdmin) {
            // Admin check comes first, so an admin gets 8 regardless of points; every badge method
            // below follows the same admin-first order.
            return 8;
        }
        
        // Alt tier hesaplaması
        if (points >= 15000) return 7; // Efsane
        // Thresholds are checked from highest down, so each return is the first tier whose lower
        // bound points reaches, e.g. 950 points gives 3 because 950 >= 900 but < 1800. Negative
        // points fall through to 0.
        if (points >= 7200) return 6;  // Usta
        if (points >= 3600) return 5;  // Elmas
        if (points >= 1800) return 4;  // Platin
        if (points >= 900) return 3;   // Altın
        if (points >= 300) return 2;   // Gümüş
        if (points >= 60) return 1;    // Bronz
        return 0; // Çaylak
    }

    /**
     * Rozet border genişliğini döner
     * Admin: 14, Efsane: 12, Usta: 10...
     */
    public int getBadgeBorderWidth() {
        // Admin: Altın Platin - en kalın
        if (isAdmin) {
            return 14;
        }
        
        // Same seven thresholds as getBadgeLevel; keep them in step, or width, color, emoji, tier
        // name and level will disagree for one user.
        if (points >= 15000) return 12; // Efsane - çok kalın kırmızı
        if (points >= 7200) return 10;  // Usta - kalın turuncu
        if (points >= 3600) return 9;   // Elmas - mavi
        if (points >= 1800) return 8;   // Platin - platin
        if (points >= 900) return 7;    // Altın - altın
        if (points >= 300) return 6;    // Gümüş - gümüş
        if (points >= 60) return 5;     // Bronz - bronz
        return 3; // Çaylak - ince
    }

    /**
     * Rozet rengini döner
     * Admin: Altın, Efsane: Kırmızı, Usta: Turuncu, Elmas: Mavi...
     */
    public int getBadgeColor() {
        // Admin: Altın Platin rengi
        if (isAdmin) {
            // Values are ARGB ints with the top byte as alpha; 0xFF means fully opaque.
            return 0xFFD4AF37; // Admin Altın Platin
        }
        
        if (points >= 15000) return 0xFFFF0000; // Efsane - Saf Kırmızı
        if (points >= 7200) return 0xFFFF4500;  // Usta - Turuncu Kırmızı
        if (points >= 3600) return 0xFF00BFFF;  // Elmas - Mavi
        if (points >= 1800) return 0xFFE5E4E2;  // Platin - Platin
        if (points >= 900) return 0xFFFFD700;   // Altın - Altın
        if (points >= 300) return 0xFFC0C0C0;   // Gümüş - Gümüş
        if (points >= 60) return 0xFFCD7F32;    // Bronz - Bronz
        return 0xFF808080; // Çaylak - Gri
    }

    /**
     * Glow efekti rengi
     */
    public int getBadgeGlowColor() {
        // Admin: Altın Platin glow
        if (isAdmin) {
            return 0x80D4AF37; // Admin Altın Platin glow
        }
        
        // Glow alpha differs by tier (0x20 to 0x80), so lower tiers glow fainter; Çaylak returns
        // fully transparent, which means no visible glow.
        if (points >= 15000) return 0x60FF0000; // Efsane - Kırmızı glow
        if (points >= 7200) return 0x60FF4500;  // Usta - Turuncu glow
        if (points >= 3600) return 0x6000BFFF;  // Elmas - Mavi glow
        if (points >= 1800) return 0x40E5E4E2;  // Platin - Platin glow
        if (points >= 900) return 0x50FFD700;   // Altın - Altın glow
        if (points >= 300) return 0x30C0C0C0;   // Gümüş - Gümüş glow
        if (points >= 60) return 0x20CD7F32;    // Bronz - Bronz glow
        return 0x00000000; // Çaylak - Yok
    }

    /**
     * Rozet emoji ikonu
     */
    public String getBadgeEmoji() {
        // Admin: Altın Platin Efendi
        if (isAdmin) {
            return "\u269c\ufe0f"; // Fleur-de-lis - Altın Platin Efendi
        }
        
        if (points >= 15000) return "👑"; // Efsane - Taç
        if (points >= 7200) return "⭐";   // Usta - Yıldız
        if (points >= 3600) return "💎";   // Elmas - Elmas
        if (points >= 1800) return "⚡";   // Platin - Şimşek
        if (points >= 900) return "🏆";    // Altın - Kupa
        if (points >= 300) return "🥈";    // Gümüş - 2. sıra madalya
        if (points >= 60) return "🥉";     // Bronz - 3. sıra madalya
        return "🌱"; // Çaylak - Filiz
    }

    /**
     * Rozet seviye adı
     */
    public String getBadgeTier() {
        // Admin: Altın Platin Efendi
        if (isAdmin) {
            return "Yönetici"; // Altın Platin Efendi
        }
        
        if (points >= 15000) return "Efsane";
        if (points >= 7200) return "Usta";
        if (points >= 3600) return "Elmas";
        if (points >= 1800) return "Platin";
        if (points >= 900) return "Altın";
        if (points >= 300) return "Gümüş";
        if (points >= 60) return "Bronz";
        return "Çaylak";
    }

    /**
     * Sonraki seviye puanı gereksinimi
     */
    public int getNextLevelPoints() {
        // Admin için sonraki seviye yok
        if (isAdmin) {
            // Zero means there is no next tier, both for admins and for 15000 points or more;
            // callers must not divide by it or treat it as a target.
            return 0;
        }
        
        if (points >= 15000) return 0; // Zaten max
        // Returns the lower bound of the next tier up, e.g. 2000 points returns 3600.
        if (points >= 7200) return 15000;
        if (points >= 3600) return 7200;
        if (points >= 1800) return 3600;
        if (points >= 900) return 1800;
        if (points >= 300) return 900;
        if (points >= 60) return 300;
        return 60; // Bronz için
    }

    /**
     * Rozet açıklaması
     */
    public String getBadgeDescription() {
        // Admin açıklaması
        if (isAdmin) {
            return "Uygulama yöneticisi. RecTV'nin kurucusu ve geliştiricisi. Tüm özellikler aktif.";
        }
        
        // Texts begin with the tier emoji, except the 15000 text, which opens with ⭐ rather than
        // the Efsane 👑 returned by getBadgeEmoji.
        if (points >= 15000) {
            return "⭐ En yüksek seviye! Film indirme/Birlikte İzle gibi çoğu özellik reklamsız, sohbette kırmızı isim, özel Efsane rozeti, en kalın profil çerçevesi.";
        }
        if (points >= 7200) {
            return "⭐ Usta seviyesi! Sohbette turuncu isim, kalın profil çerçevesi, özel Usta rozeti.";
        }
        if (points >= 3600) {
            return "💎 Elmas seviyesi! Sohbette mavi isim, profil çerçevesi, özel Elmas rozeti.";
        }
        if (points >= 1800) {
            return "⚡ Platin seviyesi! Profil çerçevesi, özel Platin rozeti, sohbette özel renk.";
        }
        if (points >= 900) {
            return "🏆 Altın seviyesi! Profil çerçevesi, özel Altın rozeti, sohbette altın renk isim.";
        }
        if (points >= 300) {
            return "🥈 Gümüş seviyesi! Özel Gümüş rozeti, sohbette gümüş renk isim.";
        }
        if (points >= 60) {
            return "🥉 Bronz seviyesi! Özel Bronz rozeti, sohbette bronz renk isim.";
        }
        return "🌱 Yeni üye! Yorum yaparak ve içerik izleyerek puan kazan.";
    }
}
