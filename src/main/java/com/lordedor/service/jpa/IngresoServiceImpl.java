/*
 * Creates, reads, updates, deletes and lists income records (Ingreso), each tied to a Caja and a
 * Sucursal, and exchanges them as IngresoDTO through IngresoMapper. The class-level transaction
 * wraps each public method, so the lookups, checks and save of one call commit together. registrar
 * and actualizar resolve the DTO's caja and sucursal ids to stored entities before saving, and
 * fail with a RuntimeException naming the missing id.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.IngresoDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.Ingreso;
import com.lordedor.entity.Sucursal;
import com.lordedor.mapper.IngresoMapper;
import com.lordedor.repository.CajaRepository;
import com.lordedor.repository.IngresoRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.service.IngresoService;

import jakarta.transaction.Transactional;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class IngresoServiceImpl implements IngresoService {

    @Autowired
    private IngresoRepository ingresoRepo;
  
    @Autowired
    private CajaRepository cajaRepo;
  
    @Autowired
    private SucursalRepository sucursalRepo;

   

	@Override
	public List<IngresoDTO> listar() {
		return ingresoRepo.findAll()
        .stream()
        .map(IngresoMapper::toDto)
        .collect(Collectors.toList());
	}


	 @Override
	    public IngresoDTO buscarPorId(Integer id) {
	        // A missing id raises a RuntimeException rather than returning null.
	        Ingreso ingreso = ingresoRepo.findById(id)
	                .orElseThrow(() -> new RuntimeException("Ingreso no encontrado con ID: " + id));
	        return IngresoMapper.toDto(ingreso);
	    }

		/**
		 * Both related entities are fetched before mapping, so a bad caja or sucursal id stops the
		 * call before any Ingreso is built, and the mapper receives full entities rather than bare
		 * ids.
		 */
		@Override
		public IngresoDTO registrar(IngresoDTO dto) {
		    // Verificar y obtener la Caja
		    Caja caja = cajaRepo.findById(dto.getCajaId())
		            .orElseThrow(() -> new RuntimeException("Caja no encontrada con ID: " + dto.getCajaId()));
		    
		    // Verificar y obtener la Sucursal
		    Sucursal sucursal = sucursalRepo.findById(dto.getSucursalId())
		            .orElseThrow(() -> new RuntimeException("Sucursal no encontrada con ID: " + dto.getSucursalId()));
		    
		    // Convertir DTO a entidad usando el mapper con las entidades completas
		    Ingreso ingreso = IngresoMapper.toEntity(dto, caja, sucursal);
		    
		    // Guardar y retornar DTO
		    ingreso = ingresoRepo.save(ingreso);
		    // The DTO is built from the instance that save returned, so it reflects what was
		    // persisted.
		    return IngresoMapper.toDto(ingreso);
		}

	 @Override
	    public IngresoDTO actualizar(IngresoDTO dto) {
	        // The stored record is loaded by the DTO's id and modified in place; importe, motivo,
	        // estado and fecha are always overwritten with the DTO's values.
	        Ingreso ingreso = ingresoRepo.findById(dto.getId())
	                .orElseThrow(() -> new RuntimeException("Ingreso no encontrado con ID: " + dto.getId()));

	        // Actualizar campos básicos
	        ingreso.setImporte(dto.getImporte());
	        ingreso.setMotivo(dto.getMotivo());
	        ingreso.setEstado(dto.getEstado());
	        ingreso.setFecha(dto.getFecha());
	        
	        // Actualizar caja solo si es diferente
	        if (!ingreso.getCaja().getId().equals(dto.getCajaId())) {
	            // The Caja is looked up only when its id differs from the current one. For
	            // example, cajaId 3 on a record already in caja 3 skips the query; the sucursal
	            // below follows the same rule.
	            Caja caja = cajaRepo.findById(dto.getCajaId())
	                    .orElseThrow(() -> new RuntimeException("Caja no encontrada con ID: " + dto.getCajaId()));
	            ingreso.setCaja(caja);
	        }
	        
	        // Actualizar sucursal solo si es diferente
	        if (!ingreso.getSucursal().getId().equals(dto.getSucursalId())) {
	            Sucursal sucursal = sucursalRepo.findById(dto.getSucursalId())
	                    .orElseThrow(() -> new RuntimeException("Sucursal no encontrada con ID: " + dto.getSucursalId()));
	            ingreso.setSucursal(sucursal);
	        }

	        // Guardar y retornar DTO
	        ingreso = ingresoRepo.save(ingreso);
	        return IngresoMapper.toDto(ingreso);
	    }


	    @Override
	    public void eliminar(Integer id) {
	        // Checking existence first means an unknown id is reported by a RuntimeException that
	        // names it.
	        if (ingresoRepo.existsById(id)) {
	            ingresoRepo.deleteById(id);
	        } else {
	            throw new RuntimeException("Ingreso no encontrado con ID: " + id);
	        }
	    }
	    
	    @Override
		public List<IngresoDTO> listarPorSucursal(Integer sucursalId) {
		    // findBySucursal_Id is a derived query; the underscore makes Spring Data follow the
		    // sucursal association to its id.
		    return ingresoRepo.findBySucursal_Id(sucursalId).stream()
		            .map(IngresoMapper::toDto)
		            .collect(Collectors.toList());
		}


	
}
