#!/usr/bin/env python3
"""Moves attrs to type 0x04 and anims to type 0x01 in a compiled resource package.

The code's hand-written R classes give attrs the type byte 0x04 (0x7f04....) and anims 0x01, but
Debian's aapt (Android 10) insists that attr is the first type of a package. tools/public.py
therefore pins attrs at 0x7f01.... and anims at 0x7f04...., with the entry numbers of R, and this
script swaps the two type ids afterwards: in resources.arsc (type specs, types, the type-name
pool, and every id a value, a style or an attr bag refers to), in every compiled XML of the
package (resource map and attribute values), and in the R.java files aapt wrote for the
libraries. The result carries exactly the ids of the R classes.

usage: retype.py RESOURCES.ap_ GENERATED_R_DIR
"""
import os, re, struct, sys, zipfile

A, B = 0x01, 0x04                       # the two type ids that trade places
REF_TYPES = (0x01, 0x02, 0x07, 0x08)    # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 == 0x7f:
        t = (v >> 16) & 0xff
        if t in (A, B):
            return (v & 0xff00ffff) | ((B if t == A else A) << 16)
    return v


def swap_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def swap_value(buf, off):
    """Res_value: size u16, res0 u8, dataType u8, data u32."""
    if buf[off + 3] in REF_TYPES:
        swap_u32(buf, off + 4)


def table(buf):
    header_size, = struct.unpack_from('<H', buf, 2)
    off = header_size
    while off < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:             # package
            package(buf, off, hsize, size)
        off += size


def package(buf, start, hsize, size):
    type_strings, = struct.unpack_from('<I', buf, start + 268)
    swap_pool_entries(buf, start + type_strings, A - 1, B - 1)
    off = start + hsize
    end = start + size
    while off < end:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype in (0x0201, 0x0202):   # type, type spec: id is the byte after the header
            t = buf[off + 8]
            if t in (A, B):
                buf[off + 8] = B if t == A else A
        if ctype == 0x0201:
            entries(buf, off, chsize)
        off += csize


def entries(buf, off, hsize):
    count, entries_start = struct.unpack_from('<II', buf, off + 12)
    flags = buf[off + 9]
    index = off + hsize
    data = off + entries_start
    for i in range(count):
        if flags & 0x01:                # sparse: u16 index, u16 offset/4
            eo = struct.unpack_from('<H', buf, index + 4 * i + 2)[0] * 4
        else:
            eo = struct.unpack_from('<I', buf, index + 4 * i)[0]
            if eo == 0xffffffff:
                continue
        e = data + eo
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:             # complex: parent, count, then (name, value) maps
            swap_u32(buf, e + 8)
            n, = struct.unpack_from('<I', buf, e + 12)
            m = e + esize
            for _ in range(n):
                swap_u32(buf, m)
                swap_value(buf, m + 4)
                m += 12
        else:
            swap_value(buf, e + esize)


def swap_pool_entries(buf, pool, i, j):
    """Swaps two strings of a string pool by exchanging their offsets."""
    count, = struct.unpack_from('<I', buf, pool + 8)
    hsize, = struct.unpack_from('<H', buf, pool + 2)
    if i < count and j < count:
        oi, oj = pool + hsize + 4 * i, pool + hsize + 4 * j
        a, b = buf[oi:oi + 4], buf[oj:oj + 4]
        buf[oi:oi + 4], buf[oj:oj + 4] = b, a


def xml(buf):
    header_size, = struct.unpack_from('<H', buf, 2)
    off = header_size
    while off < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:             # resource map: attr id per attribute name
            for p in range(off + hsize, off + size, 4):
                swap_u32(buf, p)
        elif ctype == 0x0102:           # start element
            ext = off + hsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for k in range(attr_count):
                swap_value(buf, ext + attr_start + k * attr_size + 12)
        off += size


def main(apk, rdir):
    tmp = apk + '.tmp'
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info))
            if info.filename == 'resources.arsc':
                table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                xml(data)
            zout.writestr(info, bytes(data))
    os.replace(tmp, apk)
    pattern = re.compile(r'0x7f0([14])([0-9a-f]{4})')
    for root, _, files in os.walk(rdir):
        for f in files:
            if f == 'R.java':
                p = os.path.join(root, f)
                s = open(p, encoding='utf-8').read()
                s = pattern.sub(lambda m: '0x7f0%s%s' % ('4' if m.group(1) == '1' else '1', m.group(2)), s)
                open(p, 'w', encoding='utf-8').write(s)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
