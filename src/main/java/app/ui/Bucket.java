package app.ui;

import java.util.ArrayList;
import java.util.List;

// 버켓 - 위치/크기 + 계정 리스트
class Bucket {

    private int left;       // 좌측 X...
    private int top;        // 상단 Y...
    private int width;      // 너비...
    private int height;     // 높이...
    private final List<Account> items = new ArrayList<>();

    // 기본 생성자 - 위치/크기 0으로 시작...
    public Bucket() {
    }

    // 전체 파라미터 생성자...
    private Bucket(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    // 위치/크기 설정...
    private void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    // 계정 추가...
    public void addItem(Account a) {
        items.add(a);
    }
}
